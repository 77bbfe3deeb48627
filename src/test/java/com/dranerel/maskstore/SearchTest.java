/*
 * Runs searches end to end against the local open API server that AppTestBase sets up, and checks
 * what the screen shows. A search runs on a worker thread and posts its result to the activity's
 * handler. mThreadCount is nonzero while a search runs, and awaitSearch polls it while running the
 * main looper. The tests cover a search around the position, a search of the visible map, the
 * search that starts by itself, the detail screens opened from marker balloons and the intents
 * they send, a hospital search, and a server that cannot be reached.
 */
package com.dranerel.maskstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.dranerel.maskstore.helper.getParmacyLcinfoOpenApiHelper;
import com.dranerel.maskstore.vo.HospitalVo;

import net.daum.mf.map.api.MapPOIItem;
import net.daum.mf.map.api.MapPoint;
import net.daum.mf.map.api.MapPointBounds;
import net.daum.mf.map.api.MapView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;

public class SearchTest extends AppTestBase {

    /**
     * Launches with the permission, gives a position, and taps the search. The loading panel is
     * already visible when the tap returns; the method returns once the result is on the screen.
     */
    static MainActivity searchAroundMe() throws InterruptedException {
        MainActivity activity = launch(true);
        moveTo(LAT, LNG);
        activity.findViewById(R.id.ll_menu_find_in_my_location).performClick();
        assertEquals(View.VISIBLE, activity.llLoading.getVisibility());
        awaitSearch(activity);
        return activity;
    }

    /**
     * Reads a TextView's text as a String.
     */
    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void findAroundMyLocation() throws Exception {
        MainActivity activity = searchAroundMe();

        // When the result arrives the loading panel is hidden, the counts are set, and the filter
        // is back to All.
        assertEquals(View.GONE, activity.llLoading.getVisibility());
        assertEquals("약국 10 개", text(activity, R.id.tv_pharmacy_qty));
        assertEquals("동물병원 8 개", text(activity, R.id.tv_animal_hospital_qty));
        MapView map = mapView(activity);
        assertEquals(18, map.getPOIItems().length);
        assertEquals(ViewType.All, activity.eViewType);
        // Every marker lies within 0.02° of the position in both latitude and longitude.
        MapPointBounds around = new MapPointBounds(MapPoint.mapPointWithGeoCoord(LAT - 0.02, LNG - 0.02),
                MapPoint.mapPointWithGeoCoord(LAT + 0.02, LNG + 0.02));
        for (MapPOIItem item : map.getPOIItems()) {
            assertTrue(around.contains(item.getMapPoint()));
        }
        // The map is centred on the searched position at zoom level 3.
        assertEquals(LAT, map.getMapCenterPoint().getMapPointGeoCoord().latitude, 1e-9);
        assertEquals(LNG, map.getMapCenterPoint().getMapPointGeoCoord().longitude, 1e-9);
        assertEquals(3, map.getZoomLevel());

        // Tapped twice, the second search starting while the first runs: each place is listed once.
        activity.findViewById(R.id.ll_menu_find_in_my_location).performClick();
        activity.findViewById(R.id.ll_menu_find_in_my_location).performClick();
        awaitSearch(activity);
        assertEquals("약국 10 개", text(activity, R.id.tv_pharmacy_qty));
        assertEquals(18, map.getPOIItems().length);
    }

    @Test
    public void noPositionNoSearch() {
        // With no position (0,0 from @Before), a tap shows no loading panel and leaves
        // mThreadCount at -1.
        MainActivity activity = launch(true);
        activity.findViewById(R.id.ll_menu_find_in_my_location).performClick();
        assertEquals(View.GONE, activity.llLoading.getVisibility());
        assertEquals(-1, activity.mThreadCount);
    }

    @Test
    public void findInTheVisibleMap() throws Exception {
        MainActivity activity = launch(true);
        MapView map = mapView(activity);
        // A search of an area with no places, whose result the screen has not taken yet: the
        // search started after it is the one shown.
        map.setMapCenterPointAndZoomLevel(MapPoint.mapPointWithGeoCoord(37.0, 128.5), 5, false);
        activity.findViewById(R.id.ll_menu_find_in_screen).performClick();
        // Waits, for up to 5 s, until that search has posted its result (message 1). idle is not
        // called, so the activity has not handled the message yet.
        for (int i = 0; i < 200 && !activity.handler.hasMessages(1); i++) Thread.sleep(25);
        // The map moves and a second search starts while the first result is still queued; idle
        // then delivers that queued result.
        map.setMapCenterPointAndZoomLevel(MapPoint.mapPointWithGeoCoord(36.6350, 127.4880), 5, false);
        activity.findViewById(R.id.ll_menu_find_in_screen).performClick();
        idle();
        // The screen must end up showing the second search, not the stale first one.
        awaitSearch(activity);

        MapPointBounds visible = map.getMapPointBounds();
        int pharmacies = MainData.mPublicMaskStoreInfo.size();
        // A visible area smaller than the earlier ±0.02° box gives some pharmacies, but fewer than
        // the 10 found around the position.
        assertTrue(pharmacies > 0 && pharmacies < 10);
        assertEquals("약국 " + pharmacies + " 개", text(activity, R.id.tv_pharmacy_qty));
        // Markers are the pharmacies plus the animal hospitals found, and all lie within the
        // visible bounds.
        assertEquals(pharmacies + MainData.mPublicAnimalHospitalInfo.size(), map.getPOIItems().length);
        for (MapPOIItem item : map.getPOIItems()) {
            assertTrue(visible.contains(item.getMapPoint()));
        }
    }

    @Test
    public void firstSearchRunsByItself() throws Exception {
        MainActivity activity = launch(true);
        moveTo(LAT, LNG);
        // Nothing is tapped: 2000 ms after the position arrives, the activity posts its first
        // search; awaitSearch then waits for it.
        Thread.sleep(2000);
        awaitSearch(activity);
        assertEquals("약국 10 개", text(activity, R.id.tv_pharmacy_qty));
        assertEquals("동물병원 8 개", text(activity, R.id.tv_animal_hospital_qty));
    }

    /**
     * Touches the named marker's balloon the way the map would, catches the intent the activity
     * starts, and builds the detail screen from that intent.
     */
    static InfoStoreActivity openPharmacy(String name) throws Exception {
        MainActivity activity = searchAroundMe();
        activity.onCalloutBalloonOfPOIItemTouched(mapView(activity), marker(activity, name));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(InfoStoreActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(InfoStoreActivity.class, intent).setup().get();
    }

    @Test
    public void balloonOpensPharmacyDetails() throws Exception {
        InfoStoreActivity screen = openPharmacy("성안길약국");
        assertEquals("성안길약국", text(screen, R.id.tv_name));
        // Opening hours are shown as HH:MM ~ HH:MM.
        assertEquals("09:00 ~ 19:00", text(screen, R.id.tv_open_close));
        assertEquals("043-256-1010", text(screen, R.id.tv_tel));
        assertEquals("043-256-1011", text(screen, R.id.tv_fax));
        assertEquals("충청북도 청주시 상당구 성안로 54 (남문로1가)", text(screen, R.id.tv_address));
        // From the search position (36.64, 127.489) to the pharmacy's point (36.6352, 127.4882,
        // the route end below), Utils.distance gives about 0.538 km, which is 0.54 to two places.
        assertEquals("0.54 km", text(screen, R.id.tv_distance));
    }

    @Test
    public void balloonOpensAnimalHospitalDetails() throws Exception {
        MainActivity activity = searchAroundMe();
        // The same balloon path opens the animal hospital screen when the marker's user object is
        // an AnimalHospitalVo.
        for (String name : new String[]{"상당동물병원", "영동24시동물의료센터"}) {
            activity.onCalloutBalloonOfPOIItemTouched(mapView(activity), marker(activity, name));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(InfoAnimalHospitalActivity.class.getName(), intent.getComponent().getClassName());
            InfoAnimalHospitalActivity screen = Robolectric.buildActivity(InfoAnimalHospitalActivity.class, intent).setup().get();
            assertEquals(name, text(screen, R.id.tv_name));
            if (name.equals("상당동물병원")) {
                assertEquals("043-252-1175", text(screen, R.id.tv_tel));
                assertEquals("충청북도 청주시 상당구 상당로 91 (북문로2가)", text(screen, R.id.tv_address));
            } else {
                // No road address: the lot address is shown.
                assertEquals("충청북도 청주시 상당구 영동 57-3", text(screen, R.id.tv_address));
            }
        }
    }

    @Test
    public void roadViewRouteAndPhone() throws Exception {
        InfoStoreActivity screen = openPharmacy("성안길약국");

        // No map app: the install dialog, and 예 opens its store page.
        screen.findViewById(R.id.img_road_view).performClick();
        // No installed activity has DAUMMAP_PACKAGE_NAME, so the screen offers the store page
        // instead of opening the road view.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("카카오맵 설치 알림", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(InfoStoreActivity.DAUMMAP_GOOGLE_STORE, shadowOf(screen).getNextStartedActivity().getDataString());

        // The map app installed: the route goes to it.
        ComponentName mapApp = new ComponentName(InfoStoreActivity.DAUMMAP_PACKAGE_NAME, "MapActivity");
        // A VIEW filter with the DEFAULT category and the daummaps scheme makes the route intent
        // resolve to the registered activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("daummaps");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(mapApp);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(mapApp, filter);
        screen.findViewById(R.id.img_navi).performClick();
        Intent route = shadowOf(screen).getNextStartedActivity();
        // The intent is bound to that package. sp is the search position and ep the pharmacy's
        // point, travelling by car.
        assertEquals(InfoStoreActivity.DAUMMAP_PACKAGE_NAME, route.getPackage());
        assertEquals("daummaps://route?sp=36.64,127.489&ep=36.6352,127.4882&by=CAR", route.getDataString());

        screen.findViewById(R.id.img_phone).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number's hyphens are dropped: 043-256-1010 becomes tel:0432561010.
        assertEquals("tel:0432561010", dial.getDataString());
    }

    @Test
    public void hospitalSearchAndDetails() throws Exception {
        MainActivity activity = launch(true);
        MapPointBounds bounds = new MapPointBounds(MapPoint.mapPointWithGeoCoord(36.6300, 127.4830),
                MapPoint.mapPointWithGeoCoord(36.6400, 127.4930));
        // mThreadCount is set by hand so awaitSearch has a running count to wait on, since
        // SearchHospital is called directly rather than through a button.
        activity.mThreadCount = 1;
        // Searches a 3000 m radius around the centre of the given bounds.
        activity.SearchHospital(bounds, 36.6350, 127.4880, 3000);
        awaitSearch(activity);
        assertEquals(2, MainData.mPublicHospitalInfo.size());

        for (HospitalVo hospital : MainData.mPublicHospitalInfo) {
            // A bare marker carrying only the user object is enough; the activity picks the detail
            // screen from the object's type.
            MapPOIItem item = new MapPOIItem();
            item.setUserObject(hospital);
            activity.onCalloutBalloonOfPOIItemTouched(mapView(activity), item);
            InfoHospitalActivity screen = Robolectric.buildActivity(InfoHospitalActivity.class,
                    shadowOf(activity).getNextStartedActivity()).setup().get();
            assertEquals(hospital.yadmNm, text(screen, R.id.tv_name));
            assertEquals("의원", text(screen, R.id.tv_clcd_name));
            // The hospital distance is shown in whole metres.
            assertTrue(text(screen, R.id.tv_distance).matches("\\d+ M\\(미터\\)"));
            screen.findViewById(R.id.img_home).performClick();
            Intent home = shadowOf(screen).getNextStartedActivity();
            if (hospital.yadmNm.equals("청주중앙의원")) {
                assertEquals("043-255-3100", text(screen, R.id.tv_tel));
                assertEquals("의사총수 : 2, 일반의 : 1, 인턴 : 0, 레지던트 : 0, 전문의 : 1", text(screen, R.id.tv_doctor_count));
                assertEquals("http://www.cjcentral.example.kr", home.getDataString());
            } else {
                // With no home page, the home button is grey and a tap starts nothing.
                assertEquals(Color.GRAY, ((ColorDrawable) screen.findViewById(R.id.img_home).getBackground()).getColor());
                assertNull(home);
            }
        }

        // No home page address, or one that no app opens: the tap does nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // A null address, and an address without a scheme that no app opens, must both do nothing.
        for (String url : new String[]{null, "www.cjcentral.example.kr"}) {
            // The screen reads MainData.currentHospital during setup, so it is set before each
            // build.
            MainData.currentHospital = MainData.mPublicHospitalInfo.get(0);
            MainData.currentHospital.hospUrl = url;
            InfoHospitalActivity screen = Robolectric.buildActivity(InfoHospitalActivity.class).setup().get();
            screen.findViewById(R.id.img_home).performClick();
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
    }

    @Test
    public void serverDownEndsTheSearch() throws Exception {
        // The port is taken and then released by closing the socket, so connections to it are
        // refused. Only the pharmacy service is broken.
        try (ServerSocket closed = new ServerSocket(0)) {
            getParmacyLcinfoOpenApiHelper.SERVICE_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/getParmacyLcinfoInqire";
        }
        MainActivity activity = searchAroundMe();
        // A failed search still ends: the loading panel is hidden and the pharmacy count reads 0.
        assertEquals(View.GONE, activity.llLoading.getVisibility());
        assertEquals("약국 0 개", text(activity, R.id.tv_pharmacy_qty));
    }
}

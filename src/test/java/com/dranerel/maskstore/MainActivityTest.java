/*
 * Tests MainActivity under Robolectric through the same calls a user's taps and the system make.
 * Each test launches through AppTestBase, which points the helpers at the local server and resets
 * the shared position in MainData. The tests cover the launch state, the steps from location
 * services to the permission and then to positions, the marker filter, the map type and zoom
 * buttons, the exit dialog, and Back on each detail screen. Detail screens take their item from
 * MainData, so those tests set MainData first.
 */
package com.dranerel.maskstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dranerel.maskstore.vo.AnimalHospitalVo;
import com.dranerel.maskstore.vo.HospitalVo;
import com.dranerel.maskstore.vo.MaskStoreVo;

import net.daum.mf.map.api.MapPOIItem;
import net.daum.mf.map.api.MapPoint;
import net.daum.mf.map.api.MapView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startShowsTheMapAtItsFirstPlace() {
        // The launcher intent is looked up as the system would, proving the manifest starts
        // MainActivity.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dranerel.maskstore");
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();

        assertFalse(activity.getSupportActionBar().isShowing());
        // The rectangle ad is made at start, before the exit dialog that shows it.
        assertNotNull(activity.adRectangleView);
        // The animal hospitals are loaded at start. The first one's text fields are joined by
        // spaces in column order, so one comparison checks all of them.
        assertEquals(12, MainData.mAnimalHospitalList.size());
        AnimalHospitalVo first = MainData.mAnimalHospitalList.get(0);
        assertEquals("4310000-201-2009-00004 동물병원 2009-04-13 043-252-1175 충청북도 청주시 상당구 북문로2가 116-12 "
                        + "충청북도 청주시 상당구 상당로 91 (북문로2가) 상당동물병원",
                String.join(" ", first.number, first.type, first.permissionDate, first.tel, first.addrJibun, first.addrDoro, first.name));
        // lat and lng come back as numbers, compared to within 1e-9.
        assertEquals(36.6381, first.lat, 1e-9);
        assertEquals(127.4887, first.lng, 1e-9);
        MapView map = mapView(activity);
        MapPoint.GeoCoordinate center = map.getMapCenterPoint().getMapPointGeoCoord();
        // Before any position, the map shows this fixed centre at zoom level 13.
        assertEquals(36.492458, center.latitude, 1e-9);
        assertEquals(127.88656, center.longitude, 1e-9);
        assertEquals(13, map.getZoomLevel());
        // No search is running, so the loading panel is hidden.
        assertEquals(View.GONE, activity.llLoading.getVisibility());
    }

    @Test
    public void locationServicesOffAskForThemFirst() {
        // Both providers off means location services are off. launch(false) keeps the permission
        // ungranted, so the test can check whether it gets asked.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        MainActivity activity = launch(false);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("위치 서비스 비활성화", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The services dialog comes first; no permission request is made while the services are
        // off.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // The positive button opens the system location settings for a result.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());

        // Back from the settings with the network provider on: the permission is asked.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The activity checks the providers again whatever the result code is, and one enabled
        // provider (network here) is enough to go on to the permission request.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void grantedPermissionStartsTracking() {
        // Without a grant at launch, the activity requests the permission itself.
        MainActivity activity = launch(false);
        String[] permissions = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, permissions[0]);

        // The grant is given before the callback, so the activity's own permission check succeeds
        // when it starts listening for positions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        activity.onRequestPermissionsResult(100, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("퍼미션 허용됨", ShadowToast.getTextOfLatestToast());
        // Only after the grant do positions reach MainData.
        moveTo(LAT, LNG);
        assertEquals(LAT, MainData.currentLat, 1e-9);
    }

    @Test
    public void deniedPermissionClosesOnlyWhileTheSystemMayAskAgain() {
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // By default shouldShowRequestPermissionRationale is false, the case where the system will
        // not ask again; then a denial only shows the toast and the screen stays.
        MainActivity neverAskAgain = launch(false);
        neverAskAgain.onRequestPermissionsResult(100, permissions, denied);
        assertEquals("퍼미션 거부됨", ShadowToast.getTextOfLatestToast());
        assertFalse(neverAskAgain.isFinishing());

        // With the rationale flag true, a denial makes the activity finish.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(permissions[0], true);
        MainActivity askAgain = launch(false);
        askAgain.onRequestPermissionsResult(100, permissions, denied);
        assertTrue(askAgain.isFinishing());
    }

    @Test
    public void positionFixesReachMainData() {
        launch(true);
        // Each new position replaces the previous one in MainData.
        moveTo(LAT, LNG);
        assertEquals(LAT, MainData.currentLat, 1e-9);
        assertEquals(LNG, MainData.currentLng, 1e-9);
        moveTo(36.6500, 127.5000);
        assertEquals(36.6500, MainData.currentLat, 1e-9);
        assertEquals(127.5000, MainData.currentLng, 1e-9);
    }

    @Test
    public void filterShowsOneKindOfMarker() throws Exception {
        MainActivity activity = launch(true);
        moveTo(LAT, LNG);
        // The search runs on a worker thread; awaitSearch waits until its result is on the screen.
        activity.findViewById(R.id.ll_menu_find_in_my_location).performClick();
        awaitSearch(activity);
        // 18 markers: 10 pharmacies plus 8 animal hospitals.
        assertEquals(18, mapView(activity).getPOIItems().length);

        activity.findViewById(R.id.ll_menu_view_pharmacy).performClick();
        // Pharmacy markers carry MaskStoreVo user objects and animal hospital markers carry
        // AnimalHospitalVo, which is how each filter is told apart.
        assertMarkers(activity, MaskStoreVo.class, 10);
        assertSelected(activity, R.id.ll_menu_view_pharmacy);

        activity.findViewById(R.id.ll_menu_view_animal_hospital).performClick();
        assertMarkers(activity, AnimalHospitalVo.class, 8);
        assertSelected(activity, R.id.ll_menu_view_animal_hospital);

        // All brings back the full 18.
        activity.findViewById(R.id.ll_menu_view_all).performClick();
        assertEquals(18, mapView(activity).getPOIItems().length);
        assertSelected(activity, R.id.ll_menu_view_all);
    }

    /**
     * Checks both the count and that every marker's user object is of the expected kind.
     */
    static void assertMarkers(MainActivity activity, Class<?> kind, int count) {
        MapPOIItem[] items = mapView(activity).getPOIItems();
        assertEquals(count, items.length);
        for (MapPOIItem item : items) {
            assertTrue(kind.isInstance(item.getUserObject()));
        }
    }

    /**
     * Exactly one of the three filter buttons has the select background; the drawable is
     * identified by the resource it was created from.
     */
    static void assertSelected(MainActivity activity, int selected) {
        for (int id : new int[]{R.id.ll_menu_view_pharmacy, R.id.ll_menu_view_animal_hospital, R.id.ll_menu_view_all}) {
            assertEquals(id == selected ? R.drawable.border_round_select : R.drawable.border_round_unselect,
                    shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void mapTypeButtonSwitchesModeAndIcon() {
        // Each tap toggles Standard and Satellite. In Satellite the button shows
        // menu_map_view_map, and back in Standard it shows menu_map_view_sky.
        MainActivity activity = launch(true);
        activity.findViewById(R.id.ll_menu_map_view_mode).performClick();
        assertEquals(MapView.MapType.Satellite, mapView(activity).getMapType());
        assertEquals(R.drawable.menu_map_view_map, shadowOf(activity.imageMapViewMode.getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.ll_menu_map_view_mode).performClick();
        assertEquals(MapView.MapType.Standard, mapView(activity).getMapType());
        assertEquals(R.drawable.menu_map_view_sky, shadowOf(activity.imageMapViewMode.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void zoomButtonsChangeTheLevelByOneStep() {
        // Starting from level 13, zoom in lowers the level by one (13 to 12) and each zoom out
        // raises it (12 to 14 after two).
        MainActivity activity = launch(true);
        activity.findViewById(R.id.ll_map_zoom_in).performClick();
        assertEquals(12, mapView(activity).getZoomLevel());
        activity.findViewById(R.id.ll_map_zoom_out).performClick();
        activity.findViewById(R.id.ll_map_zoom_out).performClick();
        assertEquals(14, mapView(activity).getZoomLevel());
    }

    @Test
    public void backAsksBeforeLeaving() {
        // Back does not leave at once but opens the exit dialog; the ad view having a parent shows
        // it was placed into that dialog.
        MainActivity activity = launch(true);
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.msg_exit), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNotNull(activity.adRectangleView.getParent());
        // The negative button only closes the dialog.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());

        // A second Back builds a new dialog rather than reusing the closed one; its positive
        // button finishes the activity.
        activity.onBackPressed();
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second != dialog && second.isShowing());
        ((AlertDialog) second).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backLeavesEachDetailScreen() {
        // Each detail screen reads its item from MainData during setup. The pharmacy screen is
        // given start and end times; the other two screens take empty objects.
        MainData.currentMaskStore = new MaskStoreVo();
        MainData.currentMaskStore.startTime = "0900";
        MainData.currentMaskStore.endTime = "1800";
        MainData.currentAnimalHospital = new AnimalHospitalVo();
        MainData.currentHospital = new HospitalVo();
        for (Class<? extends Activity> screen : new Class[]{InfoStoreActivity.class, InfoAnimalHospitalActivity.class, InfoHospitalActivity.class}) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
        }
    }
}

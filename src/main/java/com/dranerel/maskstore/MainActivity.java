/*
 * Main map screen that asks for location access, searches nearby pharmacies through an open API
 * and animal hospitals from a local database, and shows them as markers. onCreate loads the
 * database list, builds the map and menus, and calls doFirstAction, which waits two seconds and
 * then triggers the "find in my location" menu on the handler. Each search runs on its own worker
 * thread and fills MainData's static lists under a lock, then posts a message. The handler counts
 * finished searches with mThreadCount and, only when none remain, redraws the markers, hides the
 * loading view, updates the counts and may move the camera. Location fixes, the selected marker
 * object and the result lists are all shared through MainData's static fields.
 */
package com.dranerel.maskstore;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dranerel.maskstore.helper.ADHelper;
import com.dranerel.maskstore.helper.DatabaseHelper;
import com.dranerel.maskstore.helper.getHospitalOpenApiHelper;
import com.dranerel.maskstore.helper.getParmacyLcinfoOpenApiHelper;
import com.dranerel.maskstore.vo.AnimalHospitalVo;
import com.dranerel.maskstore.vo.HospitalVo;
import com.dranerel.maskstore.vo.MaskStoreVo;
import com.google.android.gms.ads.AdView;

import java.security.MessageDigest;
import java.util.List;

import net.daum.mf.map.api.CameraUpdateFactory;
import net.daum.mf.map.api.MapPOIItem;
import net.daum.mf.map.api.MapPoint;
import net.daum.mf.map.api.MapPointBounds;
import net.daum.mf.map.api.MapView;

/**
 * Registered with the map for map, marker and location events. Only the location update and the
 * balloon tap callbacks do any work; the rest are empty.
 */
public class MainActivity extends AppCompatActivity implements MapView.MapViewEventListener, MapView.POIItemEventListener, MapView.CurrentLocationEventListener   {
    private MapView mapView;

    public ImageView imageMapViewMode, ivLoading;
    LinearLayout llMenuList, llMenuMapViewMode, llMenuFindInMyLocation, llMenuFindInScreen, llMenuViewPharmacy,llMenuViewAnimalHospital,llMenuViewAll;
    LinearLayout llMapZoomIn, llMapZoomOut;
    public LinearLayout llLoading;
    TextView tvPharmacyQty,tvAnimalHospitalQty;

    AdView adRectangleView ;

    public MainData mainData ;
    /**
     * Chooses which category drawMapPOIItems shows. Both search menus click "view all" before
     * searching, so this becomes All before any search result is drawn.
     */
    public ViewType eViewType = ViewType.Pharmacy;

    /**
     * Number of searches still running. It is -1 before any search, is raised by the menu
     * listeners before each search starts, and is lowered by the handler as each search reports.
     */
    public int mThreadCount = -1 ;
    static final int MAP_VIEW_MAP = 1;
    static final int MAP_VIEW_SKY = 2;
    /**
     * Holds the map type currently shown. The toggle menu flips it between the two constants and
     * changes the map type and icon to match.
     */
    public int mapViewMode = MAP_VIEW_MAP;
    public int menuShowTypeNumber = 0 ;

    static final int FIND_AT_SCREEN = 1;
    static final int FIND_AT_MY_LOCATION = 2;
    /**
     * Records which search started last, so the handler knows whether to move the camera once
     * results arrive.
     */
    public int actionMenu = FIND_AT_MY_LOCATION;

    // 권한 관련
    String[] REQUIRED_PERMISSIONS  = {Manifest.permission.ACCESS_FINE_LOCATION};
    private static final int GPS_ENABLE_REQUEST_CODE = 2001;
    /**
     * Both request codes are compared again when the matching result comes back, in
     * onActivityResult and onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mainData = new MainData();

        // DB 생성
        DatabaseHelper.createDatabase(this);
        // All animal hospitals are loaded once into a static list here. SearchStore only filters
        // this list by map bounds, so it must be filled before the first search runs.
        MainData.mAnimalHospitalList.addAll(DatabaseHelper.selectItems());

        //액션바 제거
        getSupportActionBar().hide();

        // 광고 설정
        ADHelper.settingAdmob(this);
        // This one ad view is kept for the exit dialog and is reused each time back is pressed.
        adRectangleView = ADHelper.getRectangleAd(this);

        // Map 선언
        mapView = new MapView(this);
        ViewGroup mapViewContainer = findViewById(R.id.map_view);
        mapViewContainer.addView(mapView);
        mapView.setMapViewEventListener(this);
        mapView.setPOIItemEventListener(this);
        // The map view must exist before the location check below, because checkRunTimePermission
        // sets tracking mode on it.
        mapView.setCurrentLocationEventListener(this);

        // loading
        this.ivLoading = findViewById(R.id.iv_loading);
        this.llLoading = findViewById(R.id.ll_loading);

        // If location services are off, the permission check is postponed until the user comes
        // back from the settings screen (see onActivityResult). Otherwise permission is checked
        // right away.
        if (!checkLocationServicesStatus()) {
            showDialogForLocationServiceSetting();
        }else {
            checkRunTimePermission();
        }

        // 캐쉬 설정
        MapView.setMapTilePersistentCacheEnabled(true);

        // 지도 보기 모드 아이콘
        imageMapViewMode = findViewById(R.id.image_map_view_mode);

        this.tvPharmacyQty = findViewById(R.id.tv_pharmacy_qty);
        this.tvAnimalHospitalQty = findViewById(R.id.tv_animal_hospital_qty);

        // 메뉴
        llMenuList = findViewById(R.id.ll_menu_list);
        // Giving the panel a listener makes it clickable, so taps on the panel are consumed there
        // and do not pass to views behind it.
        llMenuList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // menu 클릭 시 아무 작업도 하지 않음
            }
        });
        llMenuMapViewMode = findViewById(R.id.ll_menu_map_view_mode);
        llMenuMapViewMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon always shows the mode the next tap will switch to, not the mode now on
                // screen.
                if ( mapViewMode ==  MAP_VIEW_MAP){
                    mapViewMode = MAP_VIEW_SKY ;

                    mapView.setMapType(MapView.MapType.Satellite);
                    imageMapViewMode.setImageResource(R.drawable.menu_map_view_map);
                }else {
                    mapViewMode = MAP_VIEW_MAP;

                    mapView.setMapType(MapView.MapType.Standard);
                    imageMapViewMode.setImageResource(R.drawable.menu_map_view_sky);
                }
            }
        });
        llMenuFindInMyLocation = findViewById(R.id.ll_menu_find_in_my_location);
        llMenuFindInMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A coordinate of 0 is treated as "no fix yet". Until onCurrentLocationUpdate has
                // stored a position, this tap does nothing and no loading view appears.
                if( MainData.currentLat != 0 && MainData.currentLng != 0 ) {
                    llLoading.setVisibility(View.VISIBLE);
                    ivLoading.setBackgroundResource(R.drawable.ani_loading_store);
                    AnimationDrawable animation = (AnimationDrawable) ivLoading.getBackground();
                    animation.start();

                    actionMenu = FIND_AT_MY_LOCATION;
                    // Raised before SearchStore starts so the handler's decrements land on 0, and
                    // redraw, once every running search has answered. Each search starts one worker
                    // thread; -1 (no search yet) counts as 0.
                    mThreadCount = Math.max(mThreadCount, 0) + 1;

                    // 검색 범위
                    double lat = MainData.currentLat;      // 위도
                    double lon = MainData.currentLng;      // 경도

                    // 현재 위치 기준 ±0.02도 검색 영역
                    MapPoint bottomLeft = MapPoint.mapPointWithGeoCoord(lat - 0.02, lon - 0.02);
                    // The search box spans 0.02 degrees on each side of the fix. For example,
                    // latitude 37.50 gives a box from 37.48 to 37.52.
                    MapPoint topRight = MapPoint.mapPointWithGeoCoord(lat + 0.02, lon + 0.02);
                    MapPointBounds bounds = new MapPointBounds(bottomLeft, topRight);

                    // Switches the filter to All and draws the current lists at once. The new
                    // results are drawn later, when the handler's count reaches 0.
                    llMenuViewAll.performClick();
                    // The API is asked for a 100-meter radius. The box still matters because it is
                    // the only limit applied to the database list of animal hospitals.
                    SearchStore(bounds, lat, lon, 100);
                }
            }
        });

        llMenuFindInScreen = findViewById(R.id.ll_menu_find_in_screen);
        llMenuFindInScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llLoading.setVisibility(View.VISIBLE);
                ivLoading.setBackgroundResource(R.drawable.ani_loading_store);
                AnimationDrawable animation = (AnimationDrawable) ivLoading.getBackground();
                animation.start();

                actionMenu = FIND_AT_SCREEN;
                mThreadCount = Math.max(mThreadCount, 0) + 1 ;

                // 검색 범위 : 현재 화면 중심과 영역
                double lat = mapView.getMapCenterPoint().getMapPointGeoCoord().latitude;      // 위도
                double lon = mapView.getMapCenterPoint().getMapPointGeoCoord().longitude;      // 경도
                MapPointBounds bounds = mapView.getMapPointBounds();

                MapPoint mapCenterPoint = mapView.getMapCenterPoint();
                MapPoint topRightPoint = mapView.getMapPointBounds().topRight;

                // The distance from the center to the top-right corner is half the screen
                // diagonal, used as the API radius. It is clamped to the range 100 to 10000; for
                // example, 40 becomes 100 and 12400 becomes 10000. The int cast then drops the
                // fraction.
                double dist = Utils.distance(mapCenterPoint.getMapPointGeoCoord().latitude, mapCenterPoint.getMapPointGeoCoord().longitude, topRightPoint.getMapPointGeoCoord().latitude, topRightPoint.getMapPointGeoCoord().longitude, "meter");
                Log.d("ttt", "llMenuFindInScreen onClick Dist: " +  dist);

                if(dist < 100) dist = 100;
                if( dist > 10000) {
                    dist = 10000;
                }

                llMenuViewAll.performClick();
                SearchStore(bounds, lat, lon, (int) dist);
            }
        });

        llMenuViewPharmacy = findViewById(R.id.ll_menu_view_pharmacy);
        // The filter buttons start with All selected. Each filter button sets eViewType,
        // highlights itself and redraws from the lists already loaded, without starting a new
        // search.
        llMenuViewPharmacy.setBackgroundResource(R.drawable.border_round_unselect);
        llMenuViewPharmacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eViewType = ViewType.Pharmacy;
                llMenuViewPharmacy.setBackgroundResource(R.drawable.border_round_select);
                llMenuViewAnimalHospital.setBackgroundResource(R.drawable.border_round_unselect);
                llMenuViewAll.setBackgroundResource(R.drawable.border_round_unselect);
                drawMapPOIItems(eViewType);
            }
        });

        llMenuViewAnimalHospital = findViewById(R.id.ll_menu_view_animal_hospital);
        llMenuViewAnimalHospital.setBackgroundResource(R.drawable.border_round_unselect);
        llMenuViewAnimalHospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eViewType = ViewType.AnimalHospital;
                llMenuViewPharmacy.setBackgroundResource(R.drawable.border_round_unselect);
                llMenuViewAnimalHospital.setBackgroundResource(R.drawable.border_round_select);
                llMenuViewAll.setBackgroundResource(R.drawable.border_round_unselect);
                drawMapPOIItems(eViewType);
            }
        });

        llMenuViewAll = findViewById(R.id.ll_menu_view_all);
        llMenuViewAll.setBackgroundResource(R.drawable.border_round_select);
        llMenuViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eViewType = ViewType.All;
                llMenuViewPharmacy.setBackgroundResource(R.drawable.border_round_unselect);
                llMenuViewAnimalHospital.setBackgroundResource(R.drawable.border_round_unselect);
                llMenuViewAll.setBackgroundResource(R.drawable.border_round_select);
                drawMapPOIItems(eViewType);
            }
        });

        // 확대/축소
        llMapZoomIn = findViewById(R.id.ll_map_zoom_in);
        llMapZoomIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               mapView.zoomIn(true);
           }
        });
        llMapZoomOut = findViewById(R.id.ll_map_zoom_out);
        llMapZoomOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapView.zoomOut(true);
            }
        });

        // The signing key hash is logged on every start.
        getAppKeyHash(this);
        // 실행후 액션
        doFirstAction();
    }

    /**
     * Logs the Base64 SHA digest of every signing certificate. Base64.DEFAULT ends the string
     * with a newline. Failures are only logged.
     */
    public void getAppKeyHash( Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo
                    (context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md;
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String keyHash = new String(Base64.encode(md.digest(), Base64.DEFAULT));

                Log.e("KeyHash", keyHash);
            }
        } catch (Exception e) {
            Log.e("name not found", e.toString());
        }
    }

    @Override
    public void onMapViewInitialized(MapView mapView) {
        Log.i("LOG_TAG", "MapView had loaded. Now, MapView APIs could be called safely");
        // Sets a fixed start center and zoom once the map is ready. Later, a my-location search
        // moves the camera to the fix.
        mapView.setMapCenterPointAndZoomLevel(MapPoint.mapPointWithGeoCoord(36.492458, 127.88656), 13, false);
    }

    @Override
    public void onCurrentLocationUpdate(MapView mapView, MapPoint mapPoint, float accuracyInMeters) {
        // The last fix is stored in MainData's statics. Nonzero values enable the my-location
        // search and give the target for its camera move.
        MainData.currentLat = mapPoint.getMapPointGeoCoord().latitude;
        MainData.currentLng = mapPoint.getMapPointGeoCoord().longitude ;
        Log.d("ttt", "onCurrentLocationUpdate: " + MainData.currentLat + " / " + MainData.currentLng);
    }

    @Override
    public void onCalloutBalloonOfPOIItemTouched(MapView mapView, MapPOIItem mapPOIItem) {
        // Picks the detail screen by the type of the marker's user object. The chosen item is
        // handed over through a MainData static field, not in the Intent, and objects of any other
        // type open nothing.
        if ( mapPOIItem.getUserObject() instanceof MaskStoreVo ) {
            MainData.currentMaskStore = (MaskStoreVo)mapPOIItem.getUserObject();
            Intent intent = new Intent(this, InfoStoreActivity.class);
            startActivity(intent);
        }else if(mapPOIItem.getUserObject() instanceof AnimalHospitalVo ) {
            MainData.currentAnimalHospital = (AnimalHospitalVo) mapPOIItem.getUserObject();
            Intent intent = new Intent(this, InfoAnimalHospitalActivity.class);
            startActivity(intent);
        }else if(mapPOIItem.getUserObject() instanceof HospitalVo ) {
            MainData.currentHospital = (HospitalVo) mapPOIItem.getUserObject();
            Intent intent = new Intent(this, InfoHospitalActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onCalloutBalloonOfPOIItemTouched(MapView mapView, MapPOIItem mapPOIItem, MapPOIItem.CalloutBalloonButtonType calloutBalloonButtonType) {
    }

    @Override
    public void onDraggablePOIItemMoved(MapView mapView, MapPOIItem mapPOIItem, MapPoint mapPoint) {
    }

    @Override
    public void onMapViewCenterPointMoved(MapView mapView, MapPoint mapPoint) {
    }

    @Override
    public void onMapViewDoubleTapped(MapView mapView, MapPoint mapPoint) {
    }

    @Override
    public void onMapViewDragEnded(MapView mapView, MapPoint mapPoint) {
    }

    @Override
    public void onMapViewDragStarted(MapView mapView, MapPoint mapPoint) {
    }

    @Override
    public void onMapViewLongPressed(MapView mapView, MapPoint mapPoint) {
    }

    @Override
    public void onMapViewMoveFinished(MapView mapView, MapPoint mapPoint) {
    }

    @Override
    public void onMapViewSingleTapped(MapView mapView, MapPoint mapPoint) {
    }

    @Override
    public void onMapViewZoomLevelChanged(MapView mapView, int i) {
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.msg_exit));

        // A view can have only one parent. The reused ad view is detached from the last dialog
        // first, because setView would otherwise fail when the dialog adds it.
        if (adRectangleView.getParent() != null) {
            ((ViewGroup) adRectangleView.getParent()).removeView(adRectangleView);
        }
        builder.setView(adRectangleView);

        builder.setNegativeButton ( getString(R.string.msg_no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.setPositiveButton(getString(R.string.msg_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });

        builder.show();
    }

    /**
     * Clears every marker, then draws the chosen category, or both for All. An exception stops
     * drawing and leaves only the markers already added.
     */
    public void drawMapPOIItems(ViewType eViewType ) {
        mapView.removeAllPOIItems();
        try {
            if ( eViewType == ViewType.Pharmacy) {
                drawMapPOIItems_Pharmacy();
            }else if( eViewType == ViewType.AnimalHospital) {
                drawMapPOIItems_AnimalHospital();
            }else {
                drawMapPOIItems_Pharmacy();
                drawMapPOIItems_AnimalHospital();
            }
        }catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    public void drawMapPOIItems_Pharmacy() {
        try {
            for ( MaskStoreVo vo : MainData.mPublicMaskStoreInfo ) {
                // Entries with a zero coordinate are treated as having no location and get no
                // marker.
                if ( vo.lat == 0 || vo.lng == 0 ) continue;

                MapPOIItem marker = new MapPOIItem();
                marker.setItemName(vo.dutyName);
                marker.setMapPoint(MapPoint.mapPointWithGeoCoord(vo.lat, vo.lng));
                marker.setMarkerType(MapPOIItem.MarkerType.CustomImage); // 커스텀 이미지 마커
                marker.setCustomImageResourceId(R.drawable.type_pharmacy);
                // The user object lets onCalloutBalloonOfPOIItemTouched know which item was tapped
                // and which screen to open.
                marker.setUserObject(vo);
                mapView.addPOIItem(marker);
            }
        }catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    public void drawMapPOIItems_AnimalHospital() {
        try {
            for ( AnimalHospitalVo vo : MainData.mPublicAnimalHospitalInfo ) {
                if ( vo.lat == 0 || vo.lng == 0 ) continue;

                MapPOIItem marker = new MapPOIItem();
                marker.setItemName(vo.name);
                marker.setMapPoint(MapPoint.mapPointWithGeoCoord(vo.lat, vo.lng));
                marker.setMarkerType(MapPOIItem.MarkerType.CustomImage); // 커스텀 이미지 마커
                marker.setCustomImageResourceId(R.drawable.type_animal_hospital);
                marker.setUserObject(vo);
                mapView.addPOIItem(marker);
            }
        }catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after a two-second wait on a background thread and then posts FIND_AT_MY_LOCATION, so
     * the handler clicks the my-location menu on its own thread. If the sleep throws, it posts -1
     * instead. It is called from onCreate and again once permission is granted.
     */
    public void doFirstAction() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                    Message send_msg = handler.obtainMessage();
                    send_msg.what = FIND_AT_MY_LOCATION;
                    handler.sendMessage(send_msg);
                } catch (Exception e) {
                    Message send_msg = handler.obtainMessage();
                    send_msg.what = -1  ;
                    handler.sendMessage(send_msg);
                }
            }
        };
        thread.start();
    }

    /**
     * Each call starts one worker thread. The API is given the center and radius as strings, and
     * stores outside the bounds are dropped. The animal hospital list is rebuilt from the database
     * list using the same bounds. Success posts FIND_AT_SCREEN and any exception posts -1, so
     * either way the search counts as finished.
     */
    public void SearchStore(MapPointBounds bounds, double lat, double lon, int meter) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    String strLat = String.valueOf(lat) ;
                    String strLon = String.valueOf(lon);
                    String strMeter = String.valueOf(meter);

                    // Searches that overlap fill the shared lists one at a time, so the lists never
                    // mix two searches.
                    synchronized (MainData.class) {
                        // The lists are emptied before the fetch. While a search runs, and after
                        // one fails part way, they may hold fewer entries than before.
                        MainData.mPublicMaskStoreInfo.clear();

                        List<MaskStoreVo> list = getParmacyLcinfoOpenApiHelper.getInfoList(strLat, strLon, strMeter);

                        for ( MaskStoreVo vo : list ) {
                            if (bounds.contains(MapPoint.mapPointWithGeoCoord(vo.lat, vo.lng))) {
                                MainData.mPublicMaskStoreInfo.add(vo);
                            }
                        }

                        MainData.mPublicAnimalHospitalInfo.clear();
                        for ( AnimalHospitalVo vo : MainData.mAnimalHospitalList ) {
                            if (bounds.contains(MapPoint.mapPointWithGeoCoord(vo.lat, vo.lng))) {
                                MainData.mPublicAnimalHospitalInfo.add(vo);
                            }
                        }
                    }

                    Message send_msg = handler.obtainMessage();
                    // The same success code is sent for my-location searches too. actionMenu, not
                    // this code, tells the handler which kind of search it was.
                    send_msg.what = FIND_AT_SCREEN  ;
                    handler.sendMessage(send_msg);
                } catch (Exception e) {
                    Message send_msg = handler.obtainMessage();
                    send_msg.what = -1  ;
                    handler.sendMessage(send_msg);
                }
            }
        };
        thread.start();
    }

    /**
     * Same flow as SearchStore for hospitals from the open API. It posts the same
     * FIND_AT_SCREEN / -1 codes, so the caller must set mThreadCount first.
     */
    public void SearchHospital(MapPointBounds bounds, double lat, double lon, int meter) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    String strLat = String.valueOf(lat) ;
                    String strLon = String.valueOf(lon);
                    String strMeter = String.valueOf(meter);

                    MainData.mPublicHospitalInfo.clear();

                    List<HospitalVo> list = getHospitalOpenApiHelper.getInfoList(strLat, strLon, strMeter);
                    for ( HospitalVo vo : list ) {
                        if (bounds.contains(MapPoint.mapPointWithGeoCoord(vo.lat, vo.lng))) {
                            MainData.mPublicHospitalInfo.add(vo);
                        }
                    }

                    Message send_msg = handler.obtainMessage();
                    send_msg.what = FIND_AT_SCREEN  ;
                    handler.sendMessage(send_msg);
                } catch (Exception e) {
                    Message send_msg = handler.obtainMessage();
                    send_msg.what = -1  ;
                    handler.sendMessage(send_msg);
                }
            }
        };
        thread.start();
    }

    /**
     * Created during field setup with no looper argument, so it handles messages on the thread
     * that builds the activity. Views and mThreadCount are changed only there, while the workers
     * just post messages.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message codes share one number space. SearchStore and SearchHospital report success
            // with FIND_AT_SCREEN (1), so success counts a finished search. FIND_AT_MY_LOCATION (2)
            // comes only from doFirstAction and starts a search instead of finishing one.
            if (msg.what == FIND_AT_SCREEN) {
                mThreadCount--;
            }else if (msg.what == FIND_AT_MY_LOCATION) {
                // The click runs the my-location listener, which starts a search only if a fix has
                // been stored.
                llMenuFindInMyLocation.performClick();
            }else if (msg.what == -1) {
                mThreadCount--;
            }

            // Markers, counts and the camera update only when mThreadCount reaches exactly 0. Each
            // search adds 1 first, so the success or failure (-1) of the last running one ends it.
            if (mThreadCount == 0) { // thread 가 수행된 개수를 확인해서 모든 thread 가 수행되었으면 바로 적용한다.
                // Draws from the lists the worker threads filled, using the filter selected now.
                drawMapPOIItems(eViewType);

                llLoading.setVisibility(View.GONE);
                if (actionMenu == FIND_AT_SCREEN) {
                    // 내가 보고있는 장소검색
                } else if (actionMenu == FIND_AT_MY_LOCATION) {
                    MapPoint mapPoint = MapPoint.mapPointWithGeoCoord(MainData.currentLat, MainData.currentLng);
                    // Moves the camera to the last stored fix at zoom level 3.
                    mapView.animateCamera(CameraUpdateFactory.newMapPoint(mapPoint, 3));
                } else {
                }
                // The counts are the full sizes of both lists after the bounds filter, whichever
                // category filter is selected.
                String strPharmacy = "약국 " + MainData.mPublicMaskStoreInfo.size() + " 개";
                tvPharmacyQty.setText(strPharmacy);

                String strAnimalHospital = "동물병원 " + MainData.mPublicAnimalHospitalInfo.size() + " 개";
                tvAnimalHospitalQty.setText(strAnimalHospital);
            } else {
            }
        }
    };


    /**
     * If permission is granted, it turns on tracking that reports the position without moving the
     * map. If not, it requests the permission, and when a rationale is due it also shows a toast
     * first. The answer arrives in onRequestPermissionsResult.
     */
    void checkRunTimePermission(){

        //런타임 퍼미션 처리
        int hasFineLocationPermission = ContextCompat.checkSelfPermission(MainActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION);

        if (hasFineLocationPermission == PackageManager.PERMISSION_GRANTED) {


            // 트래킹 모드 설정 - 지도는 이동시키지 않고 현재 위치만 추적합니다.
            mapView.setCurrentLocationTrackingMode(MapView.CurrentLocationTrackingMode.TrackingModeOnWithoutHeadingWithoutMapMoving);

            // 현재 위치 표시 반경
            mapView.setCurrentLocationRadius(0);            // 반경 : 0
        }
        else{
            if( ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, REQUIRED_PERMISSIONS[0])) {
                Toast.makeText(MainActivity.this, "위치 접근 권한이 필요합니다", Toast.LENGTH_LONG).show();
                ActivityCompat.requestPermissions( this, REQUIRED_PERMISSIONS,
                        PERMISSIONS_REQUEST_CODE);
            }else {
                ActivityCompat.requestPermissions( this, REQUIRED_PERMISSIONS,
                        PERMISSIONS_REQUEST_CODE);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, @NonNull String[] permissions, @NonNull int[] grandResults) {
        // Only this activity's request code is handled, and only with one result per requested
        // permission. An empty result array, for example, is ignored.
        if ( permsRequestCode == PERMISSIONS_REQUEST_CODE && grandResults.length == REQUIRED_PERMISSIONS.length) {
            boolean check_result = true;
            for (int result : grandResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    check_result = false;
                    break;
                }
            }

            // On grant, it sets up the same tracking as checkRunTimePermission and schedules a
            // fresh first search. The first search from onCreate does nothing if no fix existed
            // yet.
            if ( check_result ) {
                Log.d("ttt","start");
                //위치 값을 가져올 수 있음
                mapView.setCurrentLocationTrackingMode(MapView.CurrentLocationTrackingMode.TrackingModeOnWithoutHeadingWithoutMapMoving);
                mapView.setCurrentLocationRadius(0);            // 반경 : 0
                Toast.makeText(this, "퍼미션 허용됨", Toast.LENGTH_LONG).show();
                doFirstAction();
            }
            else {
                // If a rationale would still be shown, the user denied without blocking further
                // requests, and the activity closes. If the permission is blocked, the screen
                // stays open without location tracking.
                if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, REQUIRED_PERMISSIONS[0])) {
                    Toast.makeText(this, "퍼미션 거부됨", Toast.LENGTH_LONG).show();
                    finish();
                }else {
                    Toast.makeText(this, "퍼미션 거부됨", Toast.LENGTH_LONG).show();
                }
            }

        }
    }

    /**
     * Confirm opens the system location settings and expects a result. Cancel only closes the
     * dialog, so no permission request follows.
     */
    private void showDialogForLocationServiceSetting() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("위치 서비스 비활성화");
        builder.setMessage("위치 서비스 사용에 동의해 주세요");
        builder.setCancelable(true);
        builder.setPositiveButton("확인",
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent callGPSSettingIntent
                            = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(callGPSSettingIntent, GPS_ENABLE_REQUEST_CODE);
                }
            });
        builder.setNegativeButton("취소",
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After returning from settings, the permission check runs only if location services are
        // now on. If they are still off, nothing further happens.
        if (requestCode == GPS_ENABLE_REQUEST_CODE) {
            if (checkLocationServicesStatus()) {
                if (checkLocationServicesStatus()) {
                    Log.d("ttt", "onActivityResult : GPS 활성화 되있음");
                    checkRunTimePermission();
                }
            }
        }
    }

    public boolean checkLocationServicesStatus() {
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // Returns true when either the GPS provider or the network provider is enabled.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    @Override
    public void onCurrentLocationDeviceHeadingUpdate(MapView mapView, float v) {

    }

    @Override
    public void onCurrentLocationUpdateFailed(MapView mapView) {

    }

    @Override
    public void onCurrentLocationUpdateCancelled(MapView mapView) {

    }

    /**
     * Selecting a marker does nothing here. Only a tap on its balloon opens a detail screen.
     */
    @Override
    public void onPOIItemSelected(MapView mapView, MapPOIItem mapPOIItem) {

    }


}

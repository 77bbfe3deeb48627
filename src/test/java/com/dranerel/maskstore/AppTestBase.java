/*
 * Base for the Robolectric tests. One OpenApiServer runs per test class, and before each test both
 * open API helpers are pointed at it and the shared position in MainData is cleared. After each
 * test the position is cleared again and the delayed first search is waited out, so it does not
 * run into the next test. The static helpers launch MainActivity, deliver positions, find the map
 * and its markers, and wait for a running search.
 */
package com.dranerel.maskstore;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.dranerel.maskstore.helper.getHospitalOpenApiHelper;
import com.dranerel.maskstore.helper.getParmacyLcinfoOpenApiHelper;
import com.sun.net.httpserver.HttpServer;

import net.daum.mf.map.api.MapPOIItem;
import net.daum.mf.map.api.MapView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import openapi.OpenApiServer;

/** Starts the stand-in open API server and launches MainActivity as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** A position in the area of the pharmacy and animal hospital data. */
    static final double LAT = 36.6400, LNG = 127.4890;

    /**
     * Shared by every test of the class; started once and stopped once.
     */
    static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = OpenApiServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void pointHelpersAtServer() {
        // The port is read back from the server, not assumed. Only the addresses change; the
        // service keys stay as they are.
        String address = "http://127.0.0.1:" + server.getAddress().getPort();
        getParmacyLcinfoOpenApiHelper.SERVICE_URL = address + "/getParmacyLcinfoInqire";
        getHospitalOpenApiHelper.SERVICE_URL = address + "/getHospBasisList";
        // A 0,0 position is what the app treats as "no position yet". MainData is static, so a
        // previous test's position would otherwise carry over.
        MainData.currentLat = 0;
        MainData.currentLng = 0;
    }

    /** doFirstAction's thread posts 2 s after each start; with no position that post does nothing. */
    @After
    public void letFirstActionsEnd() throws InterruptedException {
        MainData.currentLat = 0;
        MainData.currentLng = 0;
        // 2100 ms outlasts the 2000 ms delay of the post; idle then runs it while the position is
        // 0, so it does nothing.
        Thread.sleep(2100);
        idle();
    }

    static void idle() {
        // Runs the tasks queued on the main looper, which is how results posted from worker
        // threads reach the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The permission is granted before setup, because setup already runs the activity's start-up,
     * where the permission is checked. With false, the activity asks for it.
     */
    static MainActivity launch(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A position fix from the device, as LocationManager hands it on. */
    static void moveTo(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Hands the location to the listeners registered with the LocationManager; idle lets their
        // callbacks run.
        shadowOf(locationManager()).simulateLocation(location);
        idle();
    }

    static MapView mapView(MainActivity activity) {
        // R.id.map_view is a container whose first child is the MapView.
        return (MapView) ((ViewGroup) activity.findViewById(R.id.map_view)).getChildAt(0);
    }

    /** Waits until the running search has posted its result and the screen has taken it. */
    static void awaitSearch(MainActivity activity) throws InterruptedException {
        // A count other than 0 means a search is still running. The wait is capped at 200 × 25 ms
        // = 5 s and ends quietly, so a search that never finishes shows up as a failed assertion
        // afterwards.
        for (int i = 0; i < 200 && activity.mThreadCount != 0; i++) {
            Thread.sleep(25);
            idle();
        }
    }

    static MapPOIItem marker(MainActivity activity, String name) {
        for (MapPOIItem item : mapView(activity).getPOIItems()) {
            if (item.getItemName().equals(name)) return item;
        }
        // Failing with the name tells which marker was missing.
        throw new AssertionError("no marker " + name);
    }
}

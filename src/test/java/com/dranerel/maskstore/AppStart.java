package com.dranerel.maskstore;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import net.daum.mf.map.api.MapPOIItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a user would, at the device position -Dposition=LAT,LNG, and prints the main
 * screen after the first search by itself. Run by the README's start command, not by the tests.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        String[] position = System.getProperty("position", LAT + "," + LNG).split(",");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.dranerel.maskstore");
        MainActivity activity = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(MainActivity.class), launcher).setup().get();
        moveTo(Double.parseDouble(position[0]), Double.parseDouble(position[1]));
        Thread.sleep(2000);
        awaitSearch(activity);

        System.out.println(((TextView) activity.findViewById(R.id.tv_pharmacy_qty)).getText() + ", "
                + ((TextView) activity.findViewById(R.id.tv_animal_hospital_qty)).getText());
        for (MapPOIItem item : mapView(activity).getPOIItems()) {
            System.out.println("  " + item.getItemName());
        }
    }
}

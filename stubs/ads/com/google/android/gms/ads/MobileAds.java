// Stand-in for the ad SDK's MobileAds (the ad SDK is served by no registry here): nothing to set up.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }
}

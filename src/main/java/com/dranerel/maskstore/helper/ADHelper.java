package com.dranerel.maskstore.helper;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

/**
 * Sets the ad SDK up and makes the ads the screens show.
 */
public class ADHelper {

    // 광고 단위 ID (광고 SDK 가 안내하는 테스트용 ID)
    public static final String RECTANGLE_AD_UNIT_ID = "ca-app-pub-3940256099942544/6300978111";

    public static void settingAdmob(Activity activity) {
        MobileAds.initialize(activity);
    }

    /**
     * A medium-rectangle ad that has been asked to load; MainActivity puts it into the exit dialog.
     */
    public static AdView getRectangleAd(Activity activity) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(RECTANGLE_AD_UNIT_ID);
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }
}

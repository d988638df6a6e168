/*
 * Holds the app ID, app name and ad slot IDs that BaseApplication, InterstitialAd and VideoAd pass
 * to the ad SDK.
 */
package com.external;

public final class Constants {
    public static final String APP_ID = "YOUR_APP_ID";

    public static final String APP_NAME = "Give It Up 4";

    public static final String INTERSTITIAL_AD_ID = "YOUR_INTERSTITIAL_AD_ID";

    public static final String VIDEO_AD_ID = "YOUR_VIDEO_AD_ID";
}

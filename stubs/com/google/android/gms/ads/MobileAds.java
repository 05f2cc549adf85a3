// Stand-in for the Mobile Ads SDK entry point (the real SDK is not served here): it only keeps the app id.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * The SDK's MobileAds has no such public field; the stub adds it so the id can be read back.
     */
    public static String appId;

    public static void initialize(Context context, String applicationId) {
        appId = applicationId;
    }
}

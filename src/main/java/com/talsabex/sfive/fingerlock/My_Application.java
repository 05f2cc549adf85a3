/*
 * Initialises the Mobile Ads SDK once at process start, using the app id from resources.
 */
package com.talsabex.sfive.fingerlock;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;

public class My_Application extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(this, getString(R.string.admob_app_id));
    }
}

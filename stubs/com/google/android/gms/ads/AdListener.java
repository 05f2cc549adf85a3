// Stand-in for the ad SDK's listener: the callback the app overrides; the stand-in never calls it.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}

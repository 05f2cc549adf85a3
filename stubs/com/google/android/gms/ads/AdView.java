// Stand-in for the ad SDK's banner view: an empty container in the layouts that never fills an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Requests nothing; the SDK's AdView fetches and shows a banner here.
     */
    public void loadAd(AdRequest request) {
    }
}

/*
 * Shows a full-bleed splash screen with a background loaded through Glide and a title in a custom
 * font, and starts loading an interstitial ad. Six seconds later it moves on to InitialSetting. If
 * the ad has loaded by then, it is shown first and the move waits until the ad is closed;
 * otherwise the move happens at once. Both paths finish the splash, and onDestroy cancels the
 * pending delay.
 */
package com.talsabex.sfive.fingerlock;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SplashScreen extends AppCompatActivity {

    /**
     * Bound to the main looper so the delayed runnable runs on the UI thread. It is kept as a
     * field so onDestroy can clear it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // load the background drawable through the image loader and apply it to the root layout
        Glide.with(this).load(R.drawable.bg_main).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false leaves failure handling to Glide, so the layout keeps whatever
                // background it already has.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                ((RelativeLayout)findViewById(R.id.splash_root_layout)).setBackground(resource);
                // Returning true marks the resource as handled, so the submitted target never
                // receives it; the background is applied directly here instead.
                return true;
            }
        }).submit();


        final TextView tvAppName = (TextView) findViewById(R.id.app_name);
        tvAppName.setTypeface(ResourcesCompat.getFont(SplashScreen.this, R.font.font5));

        final InterstitialAd interstitialAd = new InterstitialAd(SplashScreen.this);
        interstitialAd.setAdUnitId(SplashScreen.this.getString(R.string.admob_interstitial_ad_1_new));
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("E698FD5C544B7EB1FB07CD8DE66AE0F5");
        builder.addTestDevice("6389BE7E4070E801E132D953BD201D5D");
        // Loading starts now and runs during the six-second wait below.
        interstitialAd.loadAd(builder.build());

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked only once, when the delay ends. An ad that finishes loading after that
                // is never shown.
                if(interstitialAd.isLoaded()){
                    interstitialAd.show();
                    // When the ad is shown, onAdClosed is the only path onward. For example, an ad
                    // loaded at 4 s is shown at 6 s, and InitialSetting opens when the user closes
                    // it.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            startActivity(new Intent(SplashScreen.this,InitialSetting.class));
                            finish();
                        }
                    });
                }
                else{
                    startActivity(new Intent(SplashScreen.this,InitialSetting.class));
                    finish();
                }
            }
        },6000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving the splash before the delay opens nothing afterwards.
        handler.removeCallbacksAndMessages(null);
    }
}

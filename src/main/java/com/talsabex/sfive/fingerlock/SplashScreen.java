package com.talsabex.sfive.fingerlock;

import a.t.v;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import b.c.a.i;
import b.c.a.m.f;
import b.c.a.m.n.r;
import b.c.a.q.e;
import b.c.a.q.g;
import b.c.a.q.j.d;
import b.d.b.a.a.h;

import java.util.ArrayList;

public class SplashScreen extends a.b.k.h {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // load the background drawable through the image loader and apply it to the root layout
        v.a(this,
                "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
        i requestManager = b.c.a.b_2.a(this).g.a(this);
        Integer backgroundRes = R.drawable.bg_main;
        b.c.a.h requestBuilder = new b.c.a.h(requestManager.b_4, requestManager, Drawable.class, requestManager.c);
        requestBuilder.G = backgroundRes;
        requestBuilder.J = true;
        f signature = b.c.a.r.a_2.a(requestBuilder.B);
        b.c.a.h signedBuilder = requestBuilder.a((g) new g().a(signature));
        b.c.a.q.f listener = new b.c.a.q.f() {
            @Override
            public boolean a(r e, Object model, d target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean a(Object resource, Object model, d target, b.c.a.m.a_2 dataSource, boolean isFirstResource) {
                ((RelativeLayout)findViewById(R.id.splash_root_layout)).setBackground((Drawable) resource);
                return true;
            }
        };
        if (signedBuilder.H == null) {
            signedBuilder.H = new ArrayList<>();
        }
        signedBuilder.H.add(listener);
        e futureTarget = new e<>(Integer.MIN_VALUE, Integer.MIN_VALUE);
        signedBuilder.a(futureTarget, futureTarget, b.c.a.s.e.b);


        final TextView tvAppName = (TextView) findViewById(R.id.app_name);
        tvAppName.setTypeface(a.b.k.r.a(SplashScreen.this, R.font.font5));

        final h interstitialAd = new h(SplashScreen.this);
        interstitialAd.a(SplashScreen.this.getString(R.string.admob_interstitial_ad_1_new));
        b.d.b.a.a.d.a_2 builder = new b.d.b.a.a.d.a_2();
        builder.a.d.add("E67236E15BB07800C48680D66EB78F96");
        builder.a.d.add("635896B40BA74454B0D7E5E567EA399D");
        interstitialAd.a(builder.a());

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(interstitialAd.a()){
                    interstitialAd.b();
                    interstitialAd.a(new b.d.b.a.a.b_2() {
                        @Override
                        public void a() {
                            startActivity(new Intent(SplashScreen.this,InitialSetting.class));
                        }
                    });
                }
                else{
                    startActivity(new Intent(SplashScreen.this,InitialSetting.class));
                }
            }
        },6000);
    }
}

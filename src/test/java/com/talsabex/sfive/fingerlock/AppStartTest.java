/*
 * Robolectric tests of app start-up: the application class and its ad setup, then the splash
 * screen, which must show a bitmap background, open the home menu only after six seconds of main
 * looper time, and open nothing once it has been left.
 */
package com.talsabex.sfive.fingerlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;


import com.bumptech.glide.Glide;
import com.google.android.gms.ads.MobileAds;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void tearDown() {
        // Resets Glide's shared state so one test's image loads do not carry into the next.
        Glide.tearDown();
    }

    @Test
    public void applicationInitialisesTheAdSdkWithItsAppId() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof My_Application);
        assertEquals(app.getString(R.string.admob_app_id), MobileAds.appId);
    }

    @Test
    public void splashShowsBackgroundThenOpensHomeAfterSixSeconds() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        android.view.View root = splash.findViewById(R.id.splash_root_layout);
        // The background arrives asynchronously, so the loop waits in real time, up to 200 × 20 ms
        // = 4 s.
        for (int i = 0; i < 200 && !(root.getBackground() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
        }
        assertTrue(root.getBackground() instanceof BitmapDrawable);

        // 5900 ms of looper time starts nothing; the next 100 ms reaches 6000 ms, when
        // InitialSetting must be started and the splash finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5900));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(InitialSetting.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void leavingTheSplashEarlyOpensNothingLater() {
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup();
        controller.pause().stop().destroy();
        // The splash is destroyed before the delay ends, so its pending start must have been
        // dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertEquals(null, shadowOf(controller.get()).getNextStartedActivity());
    }
}

/*
 * Robolectric tests of the home menu and the lock service: each text row opens its screen, the
 * switch row starts and then stops ServiceForMonitoring while flipping is_lock_enabled, and the
 * running service's receiver reacts to screen-off only while no lock screen is up.
 */
package com.talsabex.sfive.fingerlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeRowsOpenTheirScreens() {
        InitialSetting home = Robolectric.buildActivity(InitialSetting.class).setup().get();
        ListView list = home.findViewById(R.id.lv_custom);
        Class<?>[] expected = {PreviewActivity.class, PersonalisationSetting.class, SecuritySetting.class,
                OtherSettings.class, PrivacyPolicy.class};
        for (int i = 0; i < expected.length; i++) {
            // Positions start at 1 to skip the switch row; getNextStartedActivity consumes each
            // intent, so every iteration checks only its own click.
            list.performItemClick(null, i + 1, i + 1);
            assertEquals(expected[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void onOffRowStartsAndStopsTheLockService() {
        InitialSetting home = Robolectric.buildActivity(InitialSetting.class).setup().get();
        ListView list = home.findViewById(R.id.lv_custom);
        // Lays out the list's children so getChildAt(0) is the switch row; it is repeated after
        // the first click because notifyDataSetChanged rebinds the rows.
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.ib_switch).performClick();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        assertEquals(ServiceForMonitoring.class.getName(), app.getNextStartedService().getComponent().getClassName());
        // Fresh preferences default to off, so the first click takes the start branch.
        assertTrue(home.prefs.getBoolean("is_lock_enabled", false));

        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.ib_switch).performClick();
        assertEquals(ServiceForMonitoring.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        assertFalse(home.prefs.getBoolean("is_lock_enabled", true));
    }

    @Test
    public void screenOffOpensTheLockScreenUnlessOneIsUp() {
        ServiceController<ServiceForMonitoring> service =
                Robolectric.buildService(ServiceForMonitoring.class).create().startCommand(0, 1);
        Application app = RuntimeEnvironment.getApplication();

        // isLocked is static, so the test sets it directly; true stands for a lock screen already
        // up.
        LockActivity.isLocked = true;
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        LockActivity.isLocked = false;
        // Screen-on never starts the lock screen, even when none is up.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Exactly one start per screen-off broadcast.
        assertNull(shadowOf(app).getNextStartedActivity());

        service.destroy();
        // After destroy no BroadcastForFinger may stay registered, and a later screen-off starts
        // nothing.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            assertFalse(wrapper.getBroadcastReceiver() instanceof BroadcastForFinger);
        }
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

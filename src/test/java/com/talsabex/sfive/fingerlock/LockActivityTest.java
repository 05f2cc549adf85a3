/*
 * Robolectric tests of the lock screen's unlock paths and settings: the hidden button plus a 2000
 * ms hold unlocks, with or without the window overlay; an unarmed or early-released hold gives
 * denied feedback; cancelling or leaving never unlocks later; the stored password unlocks; stored
 * personalisation values reach the views. Time is driven through the main looper's clock.
 */
package com.talsabex.sfive.fingerlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class LockActivityTest {
    SharedPreferences prefs;

    @Before
    public void setUp() {
        // Every media source reports a 100 ms duration and no preparation delay, so the activity's
        // sound players can prepare in the test.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("finger_unlock", 0);
        // isLocked is static and outlives an activity, so each test starts from unlocked.
        LockActivity.isLocked = false;
    }

    static void touch(View view, int action) {
        // A bare event at (0, 0) with zero times; only the action differs between calls.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    static void idle(long millis) {
        // Advances the main looper's clock, running any posts that fall due in that time, such as
        // a pending unlock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    LockActivity start() {
        return Robolectric.buildActivity(LockActivity.class).setup().get();
    }

    @Test
    public void hiddenButtonThenHoldRemovesTheOverlayAndFinishes() {
        LockActivity lock = start();
        assertTrue(LockActivity.isLocked);
        // With the overlay on by default, the lock layout sits in the static lockView window
        // rather than the activity content, so iv_thumb is not found in the activity.
        assertTrue(LockActivity.lockView.isAttachedToWindow());
        assertNull(lock.findViewById(R.id.iv_thumb));

        LockActivity.lockView.findViewById(R.id.iv_hidden_btn_).performClick();
        touch(lock.thumbView, MotionEvent.ACTION_DOWN);
        // 2000 ms of armed hold reaches the unlock; afterwards the overlay must be detached and
        // the popup cleared.
        idle(2000);
        touch(lock.thumbView, MotionEvent.ACTION_UP);

        assertTrue(lock.isFinishing());
        assertFalse(LockActivity.isLocked);
        assertFalse(LockActivity.lockView.isAttachedToWindow());
        assertNull(lock.popupWindow);
    }

    @Test
    public void withoutTheOverlayTheScreenIsTheContentAndUnlocksTheSameWay() {
        // enable_lock false makes the activity use the lock layout as its own content.
        prefs.edit().putBoolean("enable_lock", false).commit();
        LockActivity lock = start();
        assertSame(lock.thumbView, lock.findViewById(R.id.iv_thumb));

        LockActivity.lockView.findViewById(R.id.iv_hidden_btn_).performClick();
        touch(lock.thumbView, MotionEvent.ACTION_DOWN);
        // The unlock comes from the elapsed hold alone, with no release.
        idle(2000);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void holdWithoutHiddenButtonOrEarlyReleaseIsADeniedScan() {
        LockActivity lock = start();
        touch(lock.thumbView, MotionEvent.ACTION_DOWN);
        // Not armed by the hidden button, so even 2500 ms gives the denied popup, vibration and
        // sound instead of finishing.
        idle(2500);
        touch(lock.thumbView, MotionEvent.ACTION_UP);
        assertFalse(lock.isFinishing());
        assertTrue(lock.popupWindow.isShowing());
        assertTrue(shadowOf(lock.vibrator).isVibrating());
        assertNotNull(lock.accessDeniedPlayer);
        // The popup's button dismisses it, which the final hold below relies on.
        lock.popupWindow.getContentView().findViewById(R.id.btn_popup_on_wrong).performClick();
        assertFalse(lock.popupWindow.isShowing());

        LockActivity.lockView.findViewById(R.id.iv_hidden_btn_).performClick();
        touch(lock.thumbView, MotionEvent.ACTION_DOWN);
        // Armed this time, but released after 1000 ms of the 2000 needed, which also counts as
        // denied.
        idle(1000);
        touch(lock.thumbView, MotionEvent.ACTION_UP);
        idle(2000);
        assertFalse(lock.isFinishing());
        assertTrue(lock.popupWindow.isShowing());

        // A full hold after the dismissed hint switches that hint off.
        touch(lock.thumbView, MotionEvent.ACTION_DOWN);
        idle(2000);
        assertTrue(lock.isFinishing());
        assertFalse(prefs.getBoolean("first_time_wrong", true));
    }

    /** An accelerometer, so that the orientation listener of the lock and preview screens registers. */
    static SensorManager sensors() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        return sensors;
    }

    @Test
    public void cancelledHoldOrLeavingTheScreenNeverUnlocksLater() {
        SensorManager sensors = sensors();
        ActivityController<LockActivity> controller = Robolectric.buildActivity(LockActivity.class).setup();
        LockActivity lock = controller.get();
        assertFalse(shadowOf(sensors).getListeners().isEmpty());
        LockActivity.lockView.findViewById(R.id.iv_hidden_btn_).performClick();
        touch(lock.thumbView, MotionEvent.ACTION_DOWN);
        // A cancelled touch must stop the hold, so idling past 2000 ms neither finishes nor leaves
        // the animation running.
        touch(lock.thumbView, MotionEvent.ACTION_CANCEL);
        idle(2000);
        assertFalse(lock.isFinishing());
        assertFalse(lock.isAnimating);

        touch(lock.thumbView, MotionEvent.ACTION_DOWN);
        // Destroying mid-hold must drop the pending unlock, unregister the sensor listener and
        // detach the overlay.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        idle(2000);
        assertFalse(lock.unlockTriggered);
        assertFalse(LockActivity.lockView.isAttachedToWindow());
    }

    @Test
    public void soundAndVibrationOffGiveNoFeedback() {
        prefs.edit().putBoolean("lock_sound", false).putBoolean("lock_vibration", false).commit();
        LockActivity lock = start();
        touch(lock.thumbView, MotionEvent.ACTION_DOWN);
        // An unarmed tap is a denied scan; with both settings off it must neither vibrate nor
        // create the player.
        touch(lock.thumbView, MotionEvent.ACTION_UP);
        assertFalse(shadowOf(lock.vibrator).isVibrating());
        assertNull(lock.accessDeniedPlayer);
    }

    @Test
    public void storedPasswordUnlocksAndAWrongOneDoesNot() {
        prefs.edit().putString("et_create_password", "2468").commit();
        LockActivity lock = start();
        lock.alternatePasswordView.performClick();
        assertEquals(View.VISIBLE, lock.alternatePasswordInput.getVisibility());
        assertEquals(View.VISIBLE, lock.visibleButtonView.getVisibility());
        assertEquals(View.INVISIBLE, lock.emergencyCallView.getVisibility());

        // setText fires the watcher at once: "1357" is as long as "2468" but differs, so the
        // warning shows and nothing unlocks.
        lock.alternatePasswordInput.setText("1357");
        assertFalse(lock.isFinishing());
        assertEquals(View.VISIBLE, lock.wrongPasswordView.getVisibility());

        lock.visibleButtonView.performClick();
        assertEquals(View.INVISIBLE, lock.alternatePasswordInput.getVisibility());
        assertEquals(View.VISIBLE, lock.alternatePasswordView.getVisibility());
        assertEquals(View.INVISIBLE, lock.wrongPasswordView.getVisibility());

        lock.alternatePasswordInput.setText("2468");
        assertTrue(lock.isFinishing());
        assertFalse(LockActivity.isLocked);
    }

    @Test
    public void preferencesReachTheViews() {
        // select_font 3 maps to FONTS[3], font6; text_size 20 is expected to give the date 16 sp
        // and the time 35 sp; time_color is checked on the AM/PM view.
        prefs.edit().putInt("select_font", 3).putInt("text_size", 20).putInt("date_color", 0xFF00FF00)
                .putInt("time_color", 0xFFFF0000).putBoolean("lock_date", false).putBoolean("is_unlock_button", false)
                .putInt("big_image", 1).commit();
        LockActivity lock = start();
        assertSame(ResourcesCompat.getFont(lock, R.font.font6), lock.dateView.getTypeface());
        // Text sizes are in pixels, so dividing by scaledDensity gives sp.
        assertEquals(16f, lock.dateView.getTextSize() / lock.getResources().getDisplayMetrics().scaledDensity, 0.01);
        assertEquals(35f, lock.timeView.getTextSize() / lock.getResources().getDisplayMetrics().scaledDensity, 0.01);
        assertEquals(Color.GREEN, lock.dateView.getCurrentTextColor());
        assertEquals(Color.RED, lock.amPmView.getCurrentTextColor());
        assertEquals(View.INVISIBLE, lock.dateView.getVisibility());
        assertEquals(View.VISIBLE, lock.timeView.getVisibility());
        // is_unlock_button false leaves the hidden button without an image, and big_image 1
        // selects image2 as the overlay background.
        assertNull(((android.widget.ImageView) LockActivity.lockView.findViewById(R.id.iv_hidden_btn_)).getDrawable());
        assertEquals(R.drawable.image2, shadowOf(LockActivity.lockView.getBackground()).getCreatedFromResId());
    }
}

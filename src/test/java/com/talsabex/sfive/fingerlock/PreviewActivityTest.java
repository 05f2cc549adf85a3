/*
 * Robolectric tests for PreviewActivity, a preview of the lock screen. The touch, idle and sensors
 * helpers are shared from LockActivityTest. After the hidden button is tapped, a long enough hold
 * on thumbBase ends the preview. A cancelled hold, or one cut short by destroying the screen, must
 * leave no pending action and no sensor listener, and an early release shows wrongPopup, which the
 * first back press closes. Other tests cover the typed password, the preferences applied to the
 * views, and shake detection from accelerometer events.
 */
package com.talsabex.sfive.fingerlock;

import static com.talsabex.sfive.fingerlock.LockActivityTest.idle;
import static com.talsabex.sfive.fingerlock.LockActivityTest.sensors;
import static com.talsabex.sfive.fingerlock.LockActivityTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

    /**
     * Builds the preview with whatever preferences are present, carried through setup().
     */
    PreviewActivity start() {
        return Robolectric.buildActivity(PreviewActivity.class).setup().get();
    }

    @Test
    public void hiddenButtonThenHoldEndsThePreview() {
        PreviewActivity preview = start();
        // Every hold in these tests follows a tap on the hidden button.
        preview.findViewById(R.id.iv_hidden_btn).performClick();
        touch(preview.thumbBase, MotionEvent.ACTION_DOWN);
        // Two seconds of hold are enough for the preview to finish.
        idle(2000);
        assertTrue(preview.isFinishing());
    }

    @Test
    public void cancelledHoldOrLeavingThePreviewNeverEndsItLater() {
        SensorManager sensors = sensors();
        ActivityController<PreviewActivity> controller = Robolectric.buildActivity(PreviewActivity.class).setup();
        PreviewActivity preview = controller.get();
        preview.findViewById(R.id.iv_hidden_btn).performClick();
        touch(preview.thumbBase, MotionEvent.ACTION_DOWN);
        // ACTION_CANCEL must drop the pending hold, so the same two seconds pass without
        // finishing.
        touch(preview.thumbBase, MotionEvent.ACTION_CANCEL);
        idle(2000);
        assertFalse(preview.isFinishing());

        touch(preview.thumbBase, MotionEvent.ACTION_DOWN);
        // Destroying mid-hold must unregister every sensor listener and drop the pending long
        // press; longPressFired stays false even after the delay passes.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        idle(2000);
        assertFalse(preview.longPressFired);
    }

    @Test
    public void earlyReleaseShowsTheHintThatBackClosesFirst() {
        PreviewActivity preview = start();
        preview.findViewById(R.id.iv_hidden_btn).performClick();
        touch(preview.thumbBase, MotionEvent.ACTION_DOWN);
        // Releasing after one second ends the hold too early: the preview stays open and
        // wrongPopup is shown instead.
        idle(1000);
        touch(preview.thumbBase, MotionEvent.ACTION_UP);
        idle(2000);
        assertFalse(preview.isFinishing());
        assertTrue(preview.wrongPopup.isShowing());

        // The first back press only closes the popup and clears the field; a second back press
        // finishes the preview.
        preview.onBackPressed();
        assertNull(preview.wrongPopup);
        assertFalse(preview.isFinishing());
        preview.onBackPressed();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void storedPasswordEndsThePreview() {
        PreviewActivity preview = start();
        // Tapping the alternate-password text shows the field and hides the separator, keeping its
        // space.
        preview.alternatePasswordText.performClick();
        assertEquals(View.VISIBLE, preview.alterPasswordField.getVisibility());
        assertEquals(View.INVISIBLE, preview.separatorView.getVisibility());
        // The entry is checked as the text changes, with no submit step; a wrong value keeps the
        // preview open and shows wrongPasswordText.
        preview.alterPasswordField.setText("54321");
        assertFalse(preview.isFinishing());
        assertEquals(View.VISIBLE, preview.wrongPasswordText.getVisibility());
        // With no password stored, 12345 is accepted, the same default SettingsTest reads for
        // et_create_password.
        preview.alterPasswordField.setText("12345");
        assertTrue(preview.isFinishing());
    }

    @Test
    public void preferencesReachTheViews() {
        // Written before start so that onCreate reads them: select_font 1 is expected to give
        // font5, text_size 10 gives 5 sp on amPmText, and a false lock_time hides the time but
        // keeps its space.
        RuntimeEnvironment.getApplication().getSharedPreferences("finger_unlock", 0).edit().putInt("select_font", 1)
                .putInt("text_size", 10).putInt("date_color", 0xFF0000FF).putInt("time_color", 0xFFFFFF00)
                .putBoolean("lock_time", false).commit();
        PreviewActivity preview = start();
        // assertSame expects the very Typeface instance that ResourcesCompat returns for the same
        // font.
        assertSame(ResourcesCompat.getFont(preview, R.font.font5), preview.timeText.getTypeface());
        assertEquals(5f, preview.amPmText.getTextSize() / preview.getResources().getDisplayMetrics().scaledDensity, 0.01);
        assertEquals(Color.BLUE, preview.dateText.getCurrentTextColor());
        assertEquals(Color.YELLOW, preview.timeText.getCurrentTextColor());
        assertEquals(View.INVISIBLE, preview.timeText.getVisibility());
    }

    @Test
    public void strongShakeIsCountedAndAWeakOneIsNot() throws Exception {
        // The accelerometer must be registered with the shadow manager before start, or the
        // activity finds no sensor to listen to.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(sensor);
        PreviewActivity preview = start();
        // The first two readings stay near gravity on z; only the third adds 12 and 6 on x and y.
        float[][] readings = {{0, 0, 9.8f}, {0, 0, 9.9f}, {12, 6, 9.8f}};
        for (float[] values : readings) {
            // Checked before each event, so a non-zero value at the end can only come from the
            // strong third reading.
            assertEquals(0, preview.lastShakeTime);
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build());
            Thread.sleep(150);
        }
        assertTrue(preview.lastShakeTime > 0);
    }
}

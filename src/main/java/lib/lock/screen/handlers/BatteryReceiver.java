/*
 * Preview-screen battery receiver; the text comes from the lock screen's static
 * BatteryReceiver.describe, so both screens format level and charging state the same way.
 */
package lib.lock.screen.handlers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talsabex.sfive.fingerlock.PreviewActivity;

/**
 * Writes the battery state into the preview's charged text.
 */
public class BatteryReceiver extends BroadcastReceiver {
    private final PreviewActivity activity;

    public BatteryReceiver(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.chargedText.setText(app.lock.ui.handlers.BatteryReceiver.describe(intent));
    }
}

/*
 * Battery broadcast receiver for the lock screen; describe turns a battery intent into display
 * text and is shared with the preview screen's receiver.
 */
package app.lock.ui.handlers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.talsabex.sfive.fingerlock.LockActivity;

/**
 * Writes the battery level, and whether it is charging, into the charged text.
 */
public class BatteryReceiver extends BroadcastReceiver {
    private final LockActivity activity;

    public BatteryReceiver(LockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.chargedView.setText(describe(intent));
    }

    public static String describe(Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        // Whole percentage of level over scale, truncated: level 45 of scale 50 gives "90%"; a
        // full battery counts as charging, so level 100 of 100 with status full gives "100%
        // Charging".
        return (level * 100 / scale) + "%" + (charging ? " Charging" : "");
    }
}

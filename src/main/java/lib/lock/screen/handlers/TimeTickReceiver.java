/*
 * Preview-screen minute-tick receiver that passes the preview activity's time pattern and views to
 * the lock screen's static showTime, so both screens show time, AM/PM and date alike.
 */
package lib.lock.screen.handlers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talsabex.sfive.fingerlock.PreviewActivity;

/**
 * Refreshes the preview's time, AM/PM and date each minute.
 */
public class TimeTickReceiver extends BroadcastReceiver {
    private final PreviewActivity activity;

    public TimeTickReceiver(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        app.lock.ui.handlers.TimeTickReceiver.showTime(activity.timeFormat, activity.timeText, activity.amPmText, activity.dateText);
    }
}

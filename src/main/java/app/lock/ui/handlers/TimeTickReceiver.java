/*
 * Receiver for minute-tick broadcasts on the lock screen; showTime reads the current calendar once
 * and fills all three views from it, and is shared with the preview screen's receiver.
 */
package app.lock.ui.handlers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.talsabex.sfive.fingerlock.LockActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Refreshes time, AM/PM and date each minute, as onResume sets them.
 */
public class TimeTickReceiver extends BroadcastReceiver {
    private final LockActivity activity;

    public TimeTickReceiver(LockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        showTime(activity.timeFormat, activity.timeView, activity.amPmView, activity.dateView);
    }

    public static void showTime(SimpleDateFormat timeFormat, TextView timeView, TextView amPmView, TextView dateView) {
        Calendar cal = Calendar.getInstance();
        // The time pattern comes from the activity, while the AM/PM text and the date pattern are
        // fixed here; one Calendar keeps the three views on the same instant.
        timeView.setText(timeFormat.format(cal.getTime()));
        amPmView.setText(cal.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM");
        dateView.setText(new SimpleDateFormat("EEE, MMMM d").format(cal.getTime()));
    }
}

/*
 * Screen-on broadcasts fall through with no effect; the static LockActivity.isLocked flag keeps a
 * second lock screen from starting.
 */
package com.talsabex.sfive.fingerlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by ServiceForMonitoring for screen off and on: screen off brings up the lock screen
 * unless one is already up.
 */
public class BroadcastForFinger extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && !LockActivity.isLocked) {
            // A receiver's context is not an activity, so the new-task flag is needed to start an
            // activity from it.
            context.startActivity(new Intent(context, LockActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}

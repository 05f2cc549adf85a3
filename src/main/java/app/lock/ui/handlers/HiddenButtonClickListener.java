/*
 * Lock-screen click handler that only sets the activity's longPressEnabled flag to true; this
 * class never clears it, so repeated taps change nothing.
 */
package app.lock.ui.handlers;

import android.view.View;
import android.widget.ImageView;

import com.talsabex.sfive.fingerlock.LockActivity;

/**
 * A tap on the hidden button arms the thumb hold; without it no hold unlocks.
 */
public class HiddenButtonClickListener implements View.OnClickListener {
    private final LockActivity activity;

    public HiddenButtonClickListener(LockActivity activity, ImageView hiddenButton) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.longPressEnabled = true;
    }
}

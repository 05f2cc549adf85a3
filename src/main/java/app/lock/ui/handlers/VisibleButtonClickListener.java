/*
 * Lock-screen click handler that passes the click to the activity's visibleVWS, which hides the
 * password entry again and brings back its links.
 */
package app.lock.ui.handlers;

import android.view.View;

import com.talsabex.sfive.fingerlock.LockActivity;

/**
 * Folds the password field away again.
 */
public class VisibleButtonClickListener implements View.OnClickListener {
    private final LockActivity activity;

    public VisibleButtonClickListener(LockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.visibleVWS(v);
    }
}

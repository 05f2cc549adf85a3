/*
 * Preview-screen click handler that passes the click to the preview activity's visibleVWS, which
 * folds the password entry away and undoes showPasswordField.
 */
package lib.lock.screen.handlers;

import android.view.View;

import com.talsabex.sfive.fingerlock.PreviewActivity;

/**
 * Folds the preview's password field away again.
 */
public class VisibleButtonClickListener implements View.OnClickListener {
    private final PreviewActivity activity;

    public VisibleButtonClickListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.visibleVWS(v);
    }
}

/*
 * Preview-screen click handler that reuses the lock screen's static showPasswordField with the
 * preview's own views: the password field, the visible button, and the alternate-password,
 * emergency-call and separator views to hide.
 */
package lib.lock.screen.handlers;

import android.view.View;

import com.talsabex.sfive.fingerlock.PreviewActivity;

/**
 * Opens the preview's password field, the reverse of PreviewActivity.visibleVWS.
 */
public class AlternatePasswordClickListener implements View.OnClickListener {
    private final PreviewActivity activity;

    public AlternatePasswordClickListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        app.lock.ui.handlers.AlternatePasswordClickListener.showPasswordField(activity.alterPasswordField,
                activity.visibleButton, PreviewActivity.getAlternatePasswordText(activity),
                PreviewActivity.getEmergencyCallText(activity), PreviewActivity.getSeparatorView(activity));
    }
}

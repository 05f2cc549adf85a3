/*
 * Lock-screen click handler that reveals the alternate password entry; its static helper does the
 * view work and is also called by the preview screen's handler with that screen's views.
 */
package app.lock.ui.handlers;

import android.view.View;

import com.talsabex.sfive.fingerlock.LockActivity;

/**
 * Opens the password field and its visible button, hiding the links below it: the reverse of
 * LockActivity.visibleVWS.
 */
public class AlternatePasswordClickListener implements View.OnClickListener {
    private final LockActivity activity;

    public AlternatePasswordClickListener(LockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        showPasswordField(activity.alternatePasswordInput, activity.visibleButtonView,
                LockActivity.getAlternatePasswordView(activity), LockActivity.getEmergencyCallView(activity),
                activity.separatorView);
    }

    /**
     * Links become INVISIBLE, not GONE, so the layout keeps their space; focus goes to the input
     * last, once it is visible.
     */
    public static void showPasswordField(View input, View visibleButton, View... links) {
        for (View link : links) {
            link.setVisibility(View.INVISIBLE);
        }
        input.setVisibility(View.VISIBLE);
        visibleButton.setVisibility(View.VISIBLE);
        input.requestFocus();
    }
}

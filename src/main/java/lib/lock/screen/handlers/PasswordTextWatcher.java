/*
 * Preview-screen text watcher that runs the lock screen's static check on every edit against the
 * same stored password, showing or hiding the preview's wrong-password text, and on a match runs
 * the preview's longPressRunnable.
 */
package lib.lock.screen.handlers;

import android.text.Editable;
import android.text.TextWatcher;

import com.talsabex.sfive.fingerlock.PreviewActivity;

/**
 * The stored password ends the preview as the thumb hold does.
 */
public class PasswordTextWatcher implements TextWatcher {
    private final PreviewActivity activity;

    public PasswordTextWatcher(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (app.lock.ui.handlers.PasswordTextWatcher.check(activity.prefs, s, activity.wrongPasswordText)) {
            activity.longPressRunnable.run();
        }
    }
}

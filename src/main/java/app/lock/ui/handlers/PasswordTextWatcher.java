/*
 * Text watcher on the lock screen's password input: after every edit, check compares the whole
 * text with the stored password and updates the wrong-password view, and on a match the activity's
 * unlock runnable runs.
 */
package app.lock.ui.handlers;

import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.talsabex.sfive.fingerlock.LockActivity;

/**
 * Unlocks as the thumb hold does once the typed text equals the stored password; a wrong entry
 * of the password's length shows the wrong-password text.
 */
public class PasswordTextWatcher implements TextWatcher {
    private final LockActivity activity;

    public PasswordTextWatcher(LockActivity activity) {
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
        if (check(activity.preferences, s, activity.wrongPasswordView)) {
            activity.unlockRunnable.run();
        }
    }

    /**
     * True when the text is the stored password; otherwise shows wrongView if the text is as long.
     */
    public static boolean check(SharedPreferences preferences, Editable s, View wrongView) {
        // Falls back to "12345" when no password has been stored.
        String password = preferences.getString("et_create_password", "12345");
        String typed = s.toString();
        // With password "2468": "13" hides the warning, "1357" shows it, "2468" hides it and the
        // method returns true; longer wrong text keeps it shown.
        wrongView.setVisibility(typed.length() >= password.length() && !typed.equals(password) ? View.VISIBLE : View.INVISIBLE);
        return typed.equals(password);
    }
}

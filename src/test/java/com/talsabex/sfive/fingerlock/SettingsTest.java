/*
 * Robolectric tests for the security, other-settings and privacy-policy screens, all read against
 * the "finger_unlock" preferences. changePassword builds a fresh security screen on each call and
 * drives its password dialog, so the calls see the value each earlier call left. toggleRows taps
 * every switch row twice and checks both the stored boolean and the label. The last test checks
 * that the privacy page's progress dialog closes once its WebViewClient reports the page finished.
 */
package com.talsabex.sfive.fingerlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    SharedPreferences prefs;

    @Before
    public void setUp() {
        // The same preferences file the screens write, so values they store can be read back here.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("finger_unlock", 0);
    }

    /**
     * Row 0 opens the password dialog; the field must be prefilled with the stored password, or
     * with 12345 when none is stored, before the entry is typed and the button pressed.
     */
    Dialog changePassword(String entry, int button) {
        SecuritySetting security = Robolectric.buildActivity(SecuritySetting.class).setup().get();
        ((ListView) security.findViewById(R.id.lv_custom)).performItemClick(null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.et_dialog);
        assertEquals(prefs.getString("et_create_password", "12345"), field.getText().toString());
        field.setText(entry);
        dialog.findViewById(button).performClick();
        return dialog;
    }

    @Test
    public void changePasswordStoresFourOrMoreCharacters() {
        // Four characters are accepted: the dialog closes and the value is stored.
        assertFalse(changePassword("abcd", R.id.btn_dialog_ok).isShowing());
        assertEquals("abcd", prefs.getString("et_create_password", ""));

        // Three characters are refused: the dialog stays open, a toast is shown and "abcd" is
        // kept.
        assertTrue(changePassword("xyz", R.id.btn_dialog_ok).isShowing());
        assertEquals("Password must be at least 4 characters", ShadowToast.getTextOfLatestToast());
        assertEquals("abcd", prefs.getString("et_create_password", ""));

        // Cancel closes the dialog without storing, even for a valid entry.
        assertFalse(changePassword("wxyz", R.id.btn_dialog_cancel).isShowing());
        assertEquals("abcd", prefs.getString("et_create_password", ""));
    }

    /** Taps the switch of each row in turn, twice, checking its key and its on/off text. */
    static void toggleRows(Activity screen, int[] rows, String[] keys) {
        ListView list = screen.findViewById(R.id.lv_custom);
        SharedPreferences prefs = screen.getSharedPreferences("finger_unlock", 0);
        for (int i = 0; i < rows.length; i++) {
            // The first tap must turn the key off and the second on, so every row is expected to
            // start on.
            for (boolean expected : new boolean[]{false, true}) {
                // The rows are rebuilt before each lookup, since the click may refresh the adapter
                // and replace its views.
                shadowOf(list).populateItems();
                list.getChildAt(rows[i]).findViewById(R.id.ib_switch).performClick();
                shadowOf(list).populateItems();
                // The default passed is the opposite of the expected value, so a key that was
                // never written fails the check.
                assertEquals(expected, prefs.getBoolean(keys[i], !expected));
                TextView state = list.getChildAt(rows[i]).findViewById(R.id.tv_bottom);
                assertEquals(expected ? "on" : "off", state.getText().toString());
            }
        }
    }

    @Test
    public void securityTogglesFlipTheirKeys() {
        // Rows 1 and 2 only, because row 0 is the password dialog.
        toggleRows(Robolectric.buildActivity(SecuritySetting.class).setup().get(), new int[]{1, 2},
                new String[]{"is_unlock_button", "enable_lock"});
    }

    @Test
    public void otherTogglesFlipTheirKeysAndBackLeaves() {
        OtherSettings other = Robolectric.buildActivity(OtherSettings.class).setup().get();
        toggleRows(other, new int[]{0, 1, 2, 3}, new String[]{"lock_sound", "lock_vibration", "lock_date", "lock_time"});
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }

    @Test
    public void privacyPolicyClosesItsProgressDialogWhenThePageFinishes() {
        PrivacyPolicy policy = Robolectric.buildActivity(PrivacyPolicy.class).setup().get();
        WebView web = policy.findViewById(R.id.privacy_policy);
        assertEquals("http://app-vendor.example/privacy-policy.html", shadowOf(web).getLastLoadedUrl());
        // The progress dialog is up while the page loads.
        assertTrue(policy.progressDialog.isShowing());
        // Calls the screen's own WebViewClient directly, as if the load had finished.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertFalse(policy.progressDialog.isShowing());
    }
}

/*
 * Click handler for the built-in background choice in a personalisation dialog: it dismisses the
 * dialog, then starts the gallery screen with an explicit intent from the settings activity it was
 * built with.
 */
package app.lock.settings.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.talsabex.sfive.fingerlock.PersonalisationSetting;
import com.talsabex.sfive.fingerlock.ViewPagerGallery;

/**
 * Built-in wallpaper: closes the dialog and opens the gallery of the app's own images.
 */
public class BuiltinBackgroundListener implements View.OnClickListener {
    private final PersonalisationSetting activity;
    private final Dialog dialog;

    public BuiltinBackgroundListener(PersonalisationSetting activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the dialog is already gone when the user comes back from the
        // gallery.
        dialog.dismiss();
        activity.startActivity(new Intent(activity, ViewPagerGallery.class));
    }
}

/*
 * Click handler for the own-image choice: it dismisses the dialog, then launches an ACTION_PICK
 * intent over the external image store from the settings activity, which receives the chosen
 * picture as the activity result.
 */
package app.lock.settings.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.talsabex.sfive.fingerlock.PersonalisationSetting;

/**
 * Own image: closes the dialog and asks the system for a picture, answered in onActivityResult
 * under request code 1.
 */
public class GalleryBackgroundListener implements View.OnClickListener {
    private final PersonalisationSetting activity;
    private final Dialog dialog;

    public GalleryBackgroundListener(PersonalisationSetting activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
    }
}

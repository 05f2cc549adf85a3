/*
 * Item-click handler for the font list: the tapped row's position, which is also the index into
 * FontAdapter.FONTS, is committed through the settings activity's shared editor before the dialog
 * is dismissed.
 */
package app.lock.settings.dialogs;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.talsabex.sfive.fingerlock.PersonalisationSetting;

/**
 * Stores the tapped font as "select_font" and closes the dialog.
 */
public class FontItemClickListener implements AdapterView.OnItemClickListener {
    private final PersonalisationSetting activity;
    private final Dialog dialog;

    public FontItemClickListener(PersonalisationSetting activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.editor.putInt("select_font", position).commit();
        dialog.dismiss();
    }
}

/*
 * Colour-picker callback that writes each picked colour at once through the settings activity's
 * shared preference editor, under a key fixed at construction; the public constructor uses the
 * date key, and subclasses pass their own.
 */
package app.lock.settings.dialogs;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.talsabex.sfive.fingerlock.PersonalisationSetting;

/**
 * Stores the picked colour as "date_color".
 */
public class DateColorListener implements ColorPicker.OnColorChangedListener {
    private final PersonalisationSetting activity;
    private final String key;

    public DateColorListener(PersonalisationSetting activity) {
        this(activity, "date_color");
    }

    protected DateColorListener(PersonalisationSetting activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    @Override
    public void onColorChanged(int color) {
        activity.editor.putInt(key, color).commit();
    }
}

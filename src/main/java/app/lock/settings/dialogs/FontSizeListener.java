/*
 * Seek-bar listener for the text-size dialog that commits every progress change at once, whether
 * the user or code made it, and resizes the sample text to match.
 */
package app.lock.settings.dialogs;

import android.widget.SeekBar;
import android.widget.TextView;

import com.talsabex.sfive.fingerlock.PersonalisationSetting;

/**
 * Progress p stores "text_size" p + 2 and shows the sample at that size + 8, the inverse of the
 * dialog's own setup.
 */
public class FontSizeListener implements SeekBar.OnSeekBarChangeListener {
    private final PersonalisationSetting activity;
    private final TextView sample;

    public FontSizeListener(PersonalisationSetting activity, TextView sample) {
        this.activity = activity;
        this.sample = sample;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Example: progress 18 stores 20 and shows the sample at 28; progress 0 stores 2 and shows
        // it at 10.
        activity.editor.putInt("text_size", progress + 2).commit();
        sample.setTextSize(progress + 2 + 8);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}

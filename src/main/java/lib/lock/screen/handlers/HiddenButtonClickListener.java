/*
 * Preview counterpart of the lock screen's hidden-button handler: it only sets the preview
 * activity's pressHoldEnabled flag to true and never clears it.
 */
package lib.lock.screen.handlers;

import android.view.View;
import android.widget.ImageView;

import com.talsabex.sfive.fingerlock.PreviewActivity;

/**
 * A tap on the hidden button arms the preview's thumb hold.
 */
public class HiddenButtonClickListener implements View.OnClickListener {
    private final PreviewActivity activity;

    public HiddenButtonClickListener(PreviewActivity activity, ImageView hiddenButton) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.pressHoldEnabled = true;
    }
}

/*
 * Reuses DateColorListener's write-on-change logic through its protected constructor, with the
 * time key instead.
 */
package app.lock.settings.dialogs;

import com.talsabex.sfive.fingerlock.PersonalisationSetting;

/**
 * Stores the picked colour as "time_color".
 */
public class TimeColorListener extends DateColorListener {
    public TimeColorListener(PersonalisationSetting activity) {
        super(activity, "time_color");
    }
}

/*
 * Example: format "#%06X" with argument 0x00FF00 yields "#00FF00", which Color.parseColor reads as
 * green.
 */
package lib.ui.text.color;

import android.graphics.Color;
import android.widget.TextView;

/**
 * Sets a text colour given as a format string and its arguments, such as "#%06X".
 */
public class TextColorFormatter {
    public static void apply(String format, Object[] args, TextView textView) {
        textView.setTextColor(Color.parseColor(String.format(format, args)));
    }
}

/*
 * List adapter for the font-choice dialog: the base ArrayAdapter fills each row's text from the
 * names array, and getView then sets that row's typeface from FONTS at the same position and
 * paints the text white.
 */
package app.lock.settings.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.talsabex.sfive.fingerlock.PersonalisationSetting;
import com.talsabex.sfive.fingerlock.R;

/**
 * The font names, each row drawn in the font that the lock screen uses for that "select_font"
 * index.
 */
public class FontAdapter extends ArrayAdapter<String> {
    /**
     * Order matters: position i here is the value stored as select_font, so index 3 gives font6,
     * which the lock screen shows for select_font 3.
     */
    public static final int[] FONTS = {R.font.font2, R.font.font5, R.font.font3, R.font.font6, R.font.font4, R.font.font1};

    private final Context fontContext;

    public FontAdapter(Context context, PersonalisationSetting activity, int resource, String[] fonts, Context fontContext) {
        super(context, resource, fonts);
        this.fontContext = fontContext;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        // The names array must be no longer than FONTS, or a later row fails with an index error.
        row.setTypeface(ResourcesCompat.getFont(fontContext, FONTS[position]));
        row.setTextColor(Color.WHITE);
        return row;
    }
}

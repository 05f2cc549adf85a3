/*
 * Shows a full-screen settings list of three rows and a banner ad, all backed by the
 * "finger_unlock" shared preferences file. Row 0 opens a dialog that edits the stored password
 * under "et_create_password". Rows 1 and 2 each show a switch image. Clicking one flips a per-row
 * flag keyed "is_btn_enable_security" plus the row index, and copies the new value into
 * "is_unlock_button" or "enable_lock". The adapter reads the preferences each time it draws a row,
 * so calling notifyDataSetChanged after a write is what brings the switch images in line with
 * storage.
 */
package com.talsabex.sfive.fingerlock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SecuritySetting extends Activity {

    /**
     * These are the row labels in display order. The adapter's count, its view types and the click
     * handler all assume index 0 is the password row and indexes 1 and 2 are switches, so
     * reordering or adding entries means changing those checks too.
     */
    public String menuItems[] = {"Change Password", "Show/Hide Hint Button", "Lock Home Key"};
    /**
     * Opened in onCreate and read by the adapter on every getView, so rows can only be drawn once
     * onCreate has set it.
     */
    public SharedPreferences prefs;
    /**
     * One editor is kept for the life of the activity. Every put in the switch listener is
     * followed by commit, which writes synchronously before the row is redrawn.
     */
    public SharedPreferences.Editor prefsEditor;
    public ListView listView = null;
    public SettingsAdapter adapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set before setContentView, so the settings list is laid out
        // without the status bar.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_custom_list);

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rl_main_activity);
        prefs = getSharedPreferences("finger_unlock", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        listView = (ListView) findViewById(R.id.lv_custom);
        // The context passed in is not used; the adapter gets its inflater from the activity
        // itself.
        adapter = new SettingsAdapter(this.getApplicationContext());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the first row, "Change Password", opens the dialog; the others act through
                // their switches.
                if (position != 0) {
                    return;
                }
                LayoutInflater layoutInflater = (LayoutInflater) SecuritySetting.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The layout is inflated with no parent, so its root layout params are dropped;
                // the dialog window below supplies the size with WRAP_CONTENT.
                final View dialogView = layoutInflater.inflate(R.layout.edittext_layout, null);
                final Dialog dialog;
                TextView tvQuestion = (TextView) dialogView.findViewById(R.id.tv_sliding_text);
                final EditText etInputText = (EditText) dialogView.findViewById(R.id.et_dialog);
                Button btnOk = (Button) dialogView.findViewById(R.id.btn_dialog_ok);
                Button btnCancel = (Button) dialogView.findViewById(R.id.btn_dialog_cancel);
                tvQuestion.setText("Enter Password");
                // Prefills the field with the stored password, or with a built-in default when
                // none has been saved yet.
                etInputText.setText(getSharedPreferences("finger_unlock", Context.MODE_PRIVATE).getString("et_create_password", "12345"));

                // The translucent no-title theme, centered gravity, wrap-content size and
                // transparent background leave only the inflated layout visible over an 0.8 dim of
                // the activity.
                dialog = new Dialog(SecuritySetting.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                Window dialogWindow = dialog.getWindow();
                dialogWindow.setGravity(Gravity.CENTER);
                dialogWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                WindowManager.LayoutParams dialogWindowParams = dialogWindow.getAttributes();
                dialogWindowParams.dimAmount = 0.8f;
                // Plain assignment replaces any flags already in the params, leaving only
                // dim-behind set.
                dialogWindowParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                dialog.getWindow().setAttributes(dialogWindowParams);
                dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Touching outside does not close the dialog; Cancel dismisses it without saving,
                // and OK only closes it after a successful save.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setContentView(dialogView);
                dialog.show();

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Length is the only check. "abc" (3 characters) keeps the dialog open and
                        // shows the toast, while "abcd" is committed and closes it.
                        if (etInputText.getText().toString().length() >= 4) {
                            getSharedPreferences("finger_unlock", Context.MODE_PRIVATE).edit().putString("et_create_password", etInputText.getText().toString()).commit();
                            dialog.dismiss();
                        } else {
                            Toast.makeText(SecuritySetting.this, "Password must be at least 4 characters", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        // Requests a banner ad. The two registered device ids are marked as test devices, so those
        // devices receive test ads.
        final AdView adView = (AdView) findViewById(R.id.adView);
        final AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("E698FD5C544B7EB1FB07CD8DE66AE0F5");
        builder.addTestDevice("6389BE7E4070E801E132D953BD201D5D");
        adView.loadAd(builder.build());
    }

    /**
     * Binds menuItems to two row layouts: a switch row for indexes 1 and 2, and a plain text row
     * for index 0.
     */
    public final class SettingsAdapter extends BaseAdapter {
        public LayoutInflater inflater = null;

        public SettingsAdapter(Context context) {
            inflater = (LayoutInflater) SecuritySetting.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getViewTypeCount() {
            // Must equal the number of distinct values getItemViewType returns (0 and 1), so the
            // list only hands a recycled view back to a row of the same type.
            return 2; //2 type of view exist
        }

        @Override
        public int getItemViewType(int position) {
            // Positions 1 and 2 give type 0 (switch layout) and position 0 gives type 1 (text
            // layout). The single | evaluates both comparisons, but for booleans the result
            // matches ||.
            if (position == 1 | position == 2) { //second and third element is option layout
                return 0;
            } else { //other elements are direction layout
                return 1;
            }
        }

        @Override
        public int getCount() {
            return menuItems.length;
        }

        @Override
        public Object getItem(int item) {
            // Returns the position itself, boxed; nothing in this class reads items through
            // getItem.
            return item;
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            OptionHolder optionHolder = null;
            DirectionHolder directionHolder = null;
            switch (type) {
                case 0: { //Option View Type
                    // Holder pattern: on first inflation the child views are looked up once and
                    // cached in the tag. A recycled view reuses them, which depends on the list
                    // only recycling views of the same type.
                    if (convertView == null) {
                        convertView = inflater.inflate(R.layout.lv_option, null);
                        optionHolder = new OptionHolder();
                        optionHolder.switchImage = (ImageView) convertView.findViewById(R.id.ib_switch);
                        optionHolder.mainText = (TextView) convertView.findViewById(R.id.tv_main_content);
                        optionHolder.bottomText = (TextView) convertView.findViewById(R.id.tv_bottom);
                        convertView.setTag(optionHolder);
                    } else {
                        optionHolder = (OptionHolder) convertView.getTag();
                    }

                    // The position is stored on the switch image and later joined to the key
                    // prefix, so row 2 reads and writes "is_btn_enable_security2".
                    optionHolder.switchImage.setTag(position);

                    final ImageView switchImage = optionHolder.switchImage;
                    final TextView bottomText = optionHolder.bottomText;
                    // The listener is set again on every bind, so after recycling it captures this
                    // row's position and views rather than an earlier row's.
                    optionHolder.switchImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Defaults to true, so a switch that has never been touched counts as
                            // on.
                            boolean isSwitchOn = prefs.getBoolean("is_btn_enable_security"+switchImage.getTag(),true);

                            // The stored flag is inverted and the mirror key gets the same new
                            // value. For example, row 2 starting unset (true) writes false to both
                            // "is_btn_enable_security2" and "enable_lock".
                            if(isSwitchOn){
                                switchImage.setImageResource(R.drawable.enable);
                                prefsEditor.putBoolean("is_btn_enable_security"+switchImage.getTag(),false).commit();
                                bottomText.setText("on");

                                switch(position){
                                    case 1:
                                        prefsEditor.putBoolean("is_unlock_button",false).commit();
                                        break;
                                    case 2:
                                        prefsEditor.putBoolean("enable_lock",false).commit();
                                        break;
                                    default:
                                        break;
                                }
                            }
                            else{
                                switchImage.setImageResource(R.drawable.disable);
                                prefsEditor.putBoolean("is_btn_enable_security"+switchImage.getTag(),true).commit();
                                bottomText.setText("off");

                                switch(position){
                                    case 1:
                                        prefsEditor.putBoolean("is_unlock_button",true).commit();
                                        break;
                                    case 2:
                                        prefsEditor.putBoolean("enable_lock",true).commit();
                                        break;
                                    default:
                                        break;
                                }
                            }
                            // Triggers getView for the visible rows, which rereads the
                            // just-committed flag and resets each image and text from storage.
                            notifyDataSetChanged();
                        }
                    });

                    //check if switch is on or off
                    boolean isSwitchOn = prefs.getBoolean("is_btn_enable_security"+optionHolder.switchImage.getTag(),true);
                    if(isSwitchOn){
                        optionHolder.switchImage.setImageResource(R.drawable.enable);
                        optionHolder.bottomText.setText("on");
                    }
                    else{
                        optionHolder.switchImage.setImageResource(R.drawable.disable);
                        optionHolder.bottomText.setText("off");
                    }

                    optionHolder.mainText.setText(menuItems[position]);
                }
                break;
                case 1: { //Direction View Type
                    if (convertView == null) {
                        convertView = inflater.inflate(R.layout.direction_layout,null);
                        directionHolder = new DirectionHolder();
                        directionHolder.bottomText = (TextView) convertView.findViewById(R.id.tv_bottom_);
                        directionHolder.mainText = (TextView) convertView.findViewById(R.id.tv_main_content_);
                        convertView.setTag(directionHolder);
                    } else {
                        directionHolder = (DirectionHolder) convertView.getTag();
                    }
                    directionHolder.mainText.setText(menuItems[position]);
                    // Cleared on every bind, so a recycled view never keeps earlier text in the
                    // bottom line.
                    directionHolder.bottomText.setText("");
                }
                break;
            }
            return convertView;
        }
    }

    /**
     * Caches the switch row's child views so getView avoids repeated findViewById calls on
     * recycled rows.
     */
    public static class OptionHolder {
        public ImageView switchImage;
        public TextView mainText;
        public TextView bottomText;
    }

    /**
     * Caches the text row's child views for the same reuse in getView.
     */
    public static class DirectionHolder {
        public TextView mainText;
        public TextView bottomText;
    }

    @Override
    public void onStart() {
        // Applies the fade transition when the activity starts and again when it pauses, so
        // entering and leaving both fade.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        super.onStart();
    }

    @Override
    public void onPause() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        super.onPause();
    }
}

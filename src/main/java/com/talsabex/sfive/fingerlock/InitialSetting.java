/*
 * Settings home screen built on a ListView with two row kinds: row 0 is a switch image that starts
 * or stops ServiceForMonitoring and stores the result as is_lock_enabled, and every other row
 * opens the activity at the same position in screens. menuItems and screens are read together by
 * position, so they must keep the same length and order. The switch state is re-read from
 * preferences every time the row is drawn, so the stored flag, not the image, decides what is
 * shown and what a click does.
 */
package com.talsabex.sfive.fingerlock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Home menu: an on/off row that starts and stops the lock service, then one row per screen.
 */
public class InitialSetting extends Activity {

    public String menuItems[] = {"Enable Lock", "Preview", "Personalisation", "Security Settings", "Other Settings", "Privacy Policy"};
    /**
     * The screen each row opens, by position; row 0 is the on/off row.
     */
    public Class<?> screens[] = {null, PreviewActivity.class, PersonalisationSetting.class, SecuritySetting.class,
            OtherSettings.class, PrivacyPolicy.class};
    public SharedPreferences prefs;
    public ListView listView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_custom_list);

        // The same preference file the lock screen and its tests read, private to the app.
        prefs = getSharedPreferences("finger_unlock", Context.MODE_PRIVATE);
        listView = (ListView) findViewById(R.id.lv_custom);
        listView.setAdapter(new MenuAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 has no screen, so a tap on the row itself starts nothing; only its switch
                // image acts.
                if (screens[position] != null) {
                    startActivity(new Intent(InitialSetting.this, screens[position]));
                }
            }
        });
    }

    public final class MenuAdapter extends BaseAdapter {
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

        @Override
        public int getCount() {
            return menuItems.length;
        }

        @Override
        public Object getItem(int item) {
            // The position itself serves as both item and id.
            return item;
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            // Text rows reuse convertView when given; only the title is filled and the bottom line
            // is left empty.
            if (position != 0) {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.direction_layout, null);
                }
                ((TextView) convertView.findViewById(R.id.tv_main_content_)).setText(menuItems[position]);
                ((TextView) convertView.findViewById(R.id.tv_bottom_)).setText("");
                return convertView;
            }
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lv_option, null);
            }
            final ImageView switchImage = (ImageView) convertView.findViewById(R.id.ib_switch);
            // Read on each bind, so after notifyDataSetChanged the image and the on/off text
            // follow the stored flag.
            boolean isLockOn = prefs.getBoolean("is_lock_enabled", false);
            switchImage.setImageResource(isLockOn ? R.drawable.enable : R.drawable.disable);
            ((TextView) convertView.findViewById(R.id.tv_bottom)).setText(isLockOn ? "on" : "off");
            ((TextView) convertView.findViewById(R.id.tv_main_content)).setText(menuItems[position]);
            switchImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent service = new Intent(InitialSetting.this, ServiceForMonitoring.class);
                    // The toggle goes by the stored flag, not the image; the new flag is committed
                    // synchronously right after the service call, and notifyDataSetChanged then
                    // redraws row 0 with it.
                    if (prefs.getBoolean("is_lock_enabled", false)) {
                        stopService(service);
                        prefs.edit().putBoolean("is_lock_enabled", false).commit();
                    } else {
                        startService(service);
                        prefs.edit().putBoolean("is_lock_enabled", true).commit();
                    }
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    @Override
    public void onStart() {
        // Fade animations are set for the transition both when the screen starts and when it
        // pauses.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        super.onStart();
    }

    @Override
    public void onPause() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        super.onPause();
    }
}

/*
 * Shows a four-row list of on/off switches whose states live in the "finger_unlock" preferences
 * file, and loads a banner and an interstitial ad. The adapter builds each row from the shared
 * prefs and editor fields. A tap on a row's icon flips its stored flag, writes a matching lock_*
 * key, then redraws the list so every row is read back from preferences. The back key shows the
 * interstitial when it has loaded and finishes only once that ad is closed.
 */
package com.talsabex.sfive.fingerlock;

import android.app.Activity;
import android.content.Context;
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


import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class OtherSettings extends Activity {

	/**
	 * Row order matters: the position 0 to 3 picks both the label and which lock_* key a tap on
	 * that row writes.
	 */
	public String [] optionNames = {"Sound", "Vibration", "Date", "Time"};
	public SharedPreferences prefs;
	public SharedPreferences.Editor editor = null;
	public ListView settingsList = null;
	public SettingsAdapter settingsAdapter = null;
	/**
	 * Written by getView on each bind and read later by the click listener as the default for a
	 * flag never stored; with four rows the position is never 4, so it is true for every row.
	 */
	public boolean defaultEnabled;
	public InterstitialAd interstitialAd = null;

	/**
	 * Keeps a row's views in the row's tag so a recycled row skips the findViewById lookups.
	 */
	public static class SettingHolder {
		public TextView mainText;
		public TextView bottomText;
		public ImageView icon;
	}

	@Override
	public void onCreate( Bundle savedInstanceState ){
		super.onCreate(savedInstanceState);
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
		setContentView(R.layout.activity_custom_list);

		prefs = getSharedPreferences("finger_unlock", MODE_PRIVATE);
		// One editor serves the whole activity and every row's click listener; each put is
		// followed by commit, so changes are written at once.
		editor = prefs.edit();

		settingsList = (ListView)findViewById(R.id.lv_custom);
		settingsAdapter = new SettingsAdapter(getApplicationContext());
		settingsList.setAdapter(settingsAdapter);
		// Taps on a row itself do nothing; only a tap on the row's icon changes a setting.
		settingsList.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest.Builder adBuilder = new AdRequest.Builder();
		adBuilder.addTestDevice("E698FD5C544B7EB1FB07CD8DE66AE0F5");
		adBuilder.addTestDevice("6389BE7E4070E801E132D953BD201D5D");
		adView.loadAd(adBuilder.build());
		
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_ad_2_new));

		AdRequest.Builder adBuilder1 = new AdRequest.Builder();
		adBuilder1.addTestDevice("E698FD5C544B7EB1FB07CD8DE66AE0F5");
		adBuilder1.addTestDevice("6389BE7E4070E801E132D953BD201D5D");
		interstitialAd.loadAd(adBuilder1.build());
	}

	/**
	 * Builds rows from optionNames and the stored flags; getItem and getItemId both return the
	 * plain position.
	 */
	public final class SettingsAdapter extends BaseAdapter {

		public LayoutInflater inflater = null;

		public SettingsAdapter( Context context ){
			inflater = (LayoutInflater)getSystemService( LAYOUT_INFLATER_SERVICE );
		}

		@Override
		public int getCount(){
			return optionNames.length;
		}

		@Override
		public Object getItem(int position){
			return position;
		}

		@Override
		public long getItemId(int position){
			return position;
		}

		@Override
		public View getView( final int position, View view, ViewGroup parent ){
			SettingHolder holder;

			// Only a new row is inflated and given a holder; a recycled row reuses the holder kept
			// in its tag.
			if( view == null ){
				view = inflater.inflate( R.layout.lv_option, null );

				holder = new SettingHolder();

				holder.icon = (ImageView)view.findViewById( R.id.ib_switch );
				holder.mainText = (TextView)view.findViewById( R.id.tv_main_content );
				holder.bottomText = (TextView)view.findViewById( R.id.tv_bottom );

				view.setTag( holder );
			}
			else {
				holder = (SettingHolder)view.getTag();
			}

			// The position on the icon forms the preference key, e.g.
			// "is_btn_enable_othersetting2" for the Date row.
			holder.icon.setTag(position);
			final ImageView icon = holder.icon;
			final TextView bottomText = holder.bottomText;

			defaultEnabled = position != 4;

			// A new listener replaces the old one on each bind, so a recycled icon always acts for
			// its current position.
			holder.icon.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// The flag is read fresh on each tap and the new value is its negation; the
					// lock_* key gets the same value as the new flag, e.g. tapping Vibration while
					// its flag is true stores false under both keys.
					boolean enableNow = prefs.getBoolean("is_btn_enable_othersetting" + icon.getTag(), defaultEnabled);

					if (enableNow) {
						icon.setImageResource(R.drawable.enable);
						editor.putBoolean("is_btn_enable_othersetting" + icon.getTag(), false).commit();
						bottomText.setText("on");
						switch (position) {
							case 0: editor.putBoolean("lock_sound", false).commit(); break;
							case 1: editor.putBoolean("lock_vibration", false).commit(); break;
							case 2: editor.putBoolean("lock_date", false).commit(); break;
							case 3: editor.putBoolean("lock_time", false).commit(); break;
						}
					}
					else{
						icon.setImageResource( R.drawable.disable);
						editor.putBoolean("is_btn_enable_othersetting" + icon.getTag(), true).commit();
						bottomText.setText("off");
						switch (position) {
							case 0: editor.putBoolean("lock_sound", true).commit(); break;
							case 1: editor.putBoolean("lock_vibration", true).commit(); break;
							case 2: editor.putBoolean("lock_date", true).commit(); break;
							case 3: editor.putBoolean("lock_time", true).commit(); break;
						}
					}

					// Redraw rebinds every visible row, so the icon and text end up set by the
					// bind code below from the stored flag.
					notifyDataSetChanged();
				}
			});

			// With no stored flag the row shows "on", since defaultEnabled is true here.
			boolean isenabled = prefs.getBoolean("is_btn_enable_othersetting" + icon.getTag(), defaultEnabled);
			if( isenabled){
				icon.setImageResource( R.drawable.enable);
				bottomText.setText( "on" );
			}
			else {
				icon.setImageResource( R.drawable.disable);
				bottomText.setText( "off" );
			}

			holder.mainText.setText( optionNames[ position ] );

			return view;
		}
	}

	@Override
	public void onPause(){
		// The fade transition is requested on both pause and start.
		overridePendingTransition(R.anim.fade_in,R.anim.fade_out);

		super.onPause();
	}

	@Override
	public void onStart(){
		overridePendingTransition(R.anim.fade_in,R.anim.fade_out);

		super.onStart();
	}

	@Override
	public void onBackPressed(){
		// Show the loaded interstitial first and leave once its callback fires
		if (interstitialAd.isLoaded()){
			// The listener is attached right after show, so closing the ad is what completes the
			// back action.
			interstitialAd.show();
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					onBackPressedSuper();
				}
			});
		}
		else
			super.onBackPressed();
	}

	/**
	 * Lets the anonymous ad listener run the base Activity back behaviour, skipping this override
	 * so closing the ad does not lead to showing it again.
	 */
	private void onBackPressedSuper() {
		super.onBackPressed();
	}

}

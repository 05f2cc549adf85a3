/*
 * Lists five personalisation options, each opening a dialog that edits a value in the
 * "finger_unlock" preferences file. A tap goes through one of two interstitial ads when that ad
 * has loaded: positions 0, 2 and 4 use the first and positions 1 and 3 the second. The dialog then
 * opens only after the ad is closed and its reload has been started; otherwise it opens at once.
 * The static show*Dialog methods take this activity so their listeners can reach its prefs and
 * fields. A gallery result with request code 1 is decoded at reduced size, then BackgroundSaveTask
 * scales it to the screen size captured in onCreate, stores it as Base64 JPEG and repaints the
 * list background.
 */
package com.talsabex.sfive.fingerlock;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore.MediaColumns;
import android.util.Base64;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.lock.settings.dialogs.BuiltinBackgroundListener;
import app.lock.settings.dialogs.DateColorListener;
import app.lock.settings.dialogs.FontAdapter;
import app.lock.settings.dialogs.FontItemClickListener;
import app.lock.settings.dialogs.FontSizeListener;
import app.lock.settings.dialogs.GalleryBackgroundListener;
import app.lock.settings.dialogs.TimeColorListener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;

import java.io.ByteArrayOutputStream;

public class PersonalisationSetting extends Activity {

	/**
	 * Shown just before the save task starts and dismissed in its onPostExecute.
	 */
	public ProgressDialog progressDialog;
	public SharedPreferences prefs;
	public SharedPreferences.Editor editor;
	/**
	 * Read once in onCreate; used both to choose the decode reduction and as the exact pixel size
	 * of the saved wallpaper.
	 */
	public int screenHeight, screenWidth;
	/**
	 * Path of the last picked gallery image, set in onActivityResult before decoding.
	 */
	public String imagePath ;
	/**
	 * Indexes here must match the cases of the row click switch in onCreate.
	 */
	public String [] optionNames = {
			"Wallpaper",
			"Font Size",
			"Font Style",
			"Date Color",
			"Time Color"
	};

	public ListView optionList = null;
	public OptionAdapter optionAdapter = null;
	/**
	 * Used by rows 0, 2 and 4.
	 */
	public InterstitialAd firstInterstitialAd = null;
	/**
	 * Used by rows 1 and 3.
	 */
	public InterstitialAd secondInterstitialAd = null;

	public static class OptionHolder {
		public TextView mainText;
		public TextView bottomText;
	}

	@Override
	public void onCreate( Bundle bundle ){
		super.onCreate( bundle );

		getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
		setContentView( R.layout.activity_custom_list );

		prefs = getSharedPreferences( "finger_unlock", MODE_PRIVATE );
		editor = prefs.edit();

		// The pixel size is taken at creation time only, so a later size change is seen only if
		// onCreate runs again.
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		firstInterstitialAd = new InterstitialAd(this);
		firstInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_ad_1_new));
		AdRequest.Builder adBuilder = new AdRequest.Builder();
		adBuilder.addTestDevice("E698FD5C544B7EB1FB07CD8DE66AE0F5");
		adBuilder.addTestDevice("6389BE7E4070E801E132D953BD201D5D");
		firstInterstitialAd.loadAd(adBuilder.build());

		secondInterstitialAd = new InterstitialAd(this);
		secondInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_ad_2_new));
		AdRequest.Builder adBuilder1 = new AdRequest.Builder();
		adBuilder1.addTestDevice("E698FD5C544B7EB1FB07CD8DE66AE0F5");
		adBuilder1.addTestDevice("6389BE7E4070E801E132D953BD201D5D");
		secondInterstitialAd.loadAd(adBuilder1.build());

		optionList = (ListView)findViewById( R.id.lv_custom );
		optionAdapter = new OptionAdapter(getApplicationContext());
		optionList.setAdapter(optionAdapter);
		optionList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id){
				// A loaded interstitial is shown first; the dialog opens from its callback after reloading the ad
				switch (position)
				{
					case 0:
						if (!firstInterstitialAd.isLoaded()) {
							showBackgroundDialog(PersonalisationSetting.this);
						}
						else {
							firstInterstitialAd.show();
							// The ad listener is replaced on every tap, so the latest tap decides
							// which dialog follows the closed ad; the reload starts before the
							// dialog opens.
							firstInterstitialAd.setAdListener(new AdListener() {
								@Override
								public void onAdClosed() {
									AdRequest.Builder adBuilder = new AdRequest.Builder();
									adBuilder.addTestDevice("E698FD5C544B7EB1FB07CD8DE66AE0F5");
									adBuilder.addTestDevice("6389BE7E4070E801E132D953BD201D5D");
									firstInterstitialAd.loadAd(adBuilder.build());
									showBackgroundDialog(PersonalisationSetting.this);
								}
							});
						}
						break;
					case 1:
						if (!secondInterstitialAd.isLoaded()) {
							showFontSizeDialog(PersonalisationSetting.this);
						}
						else {
							secondInterstitialAd.show();
							secondInterstitialAd.setAdListener(new AdListener() {
								@Override
								public void onAdClosed() {
									AdRequest.Builder adBuilder = new AdRequest.Builder();
									adBuilder.addTestDevice("E698FD5C544B7EB1FB07CD8DE66AE0F5");
									adBuilder.addTestDevice("6389BE7E4070E801E132D953BD201D5D");
									secondInterstitialAd.loadAd(adBuilder.build());
									showFontSizeDialog(PersonalisationSetting.this);
								}
							});
						}
						break;
					case 2:
						if (!firstInterstitialAd.isLoaded()) {
							showFontDialog(PersonalisationSetting.this, PersonalisationSetting.this);
						}
						else {
							firstInterstitialAd.show();
							firstInterstitialAd.setAdListener(new AdListener() {
								@Override
								public void onAdClosed() {
									AdRequest.Builder adBuilder = new AdRequest.Builder();
									adBuilder.addTestDevice("E698FD5C544B7EB1FB07CD8DE66AE0F5");
									adBuilder.addTestDevice("6389BE7E4070E801E132D953BD201D5D");
									firstInterstitialAd.loadAd(adBuilder.build());
									showFontDialog(PersonalisationSetting.this, PersonalisationSetting.this);
								}
							});
						}
						break;
					case 3:
						if (!secondInterstitialAd.isLoaded()) {
							showDateColorDialog(PersonalisationSetting.this);
						}
						else {
							secondInterstitialAd.show();
							secondInterstitialAd.setAdListener(new AdListener() {
								@Override
								public void onAdClosed() {
									AdRequest.Builder adBuilder = new AdRequest.Builder();
									adBuilder.addTestDevice("E698FD5C544B7EB1FB07CD8DE66AE0F5");
									adBuilder.addTestDevice("6389BE7E4070E801E132D953BD201D5D");
									secondInterstitialAd.loadAd(adBuilder.build());
									showDateColorDialog(PersonalisationSetting.this);
								}
							});
						}
						break;
					case 4:
						if (!firstInterstitialAd.isLoaded()) {
							showTimeColorDialog(PersonalisationSetting.this);
						}
						else {
							firstInterstitialAd.show();
							firstInterstitialAd.setAdListener(new AdListener() {
								@Override
								public void onAdClosed() {
									AdRequest.Builder adBuilder = new AdRequest.Builder();
									adBuilder.addTestDevice("E698FD5C544B7EB1FB07CD8DE66AE0F5");
									adBuilder.addTestDevice("6389BE7E4070E801E132D953BD201D5D");
									firstInterstitialAd.loadAd(adBuilder.build());
									showTimeColorDialog(PersonalisationSetting.this);
								}
							});
						}
						break;
				}
			}
		});

		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest.Builder adBuilder3 = new AdRequest.Builder();
		adBuilder3.addTestDevice("E698FD5C544B7EB1FB07CD8DE66AE0F5");
		adBuilder3.addTestDevice("6389BE7E4070E801E132D953BD201D5D");
		adView.loadAd(adBuilder3.build());
	}

	public final class OptionAdapter extends BaseAdapter{

		public LayoutInflater inflater = null;

		public OptionAdapter( Context context ){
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
		public View getView( int position, View view, ViewGroup parent ){

			OptionHolder holder;

			if( view == null ){
				// Rows use direction_layout, which has no switch icon, unlike the settings list.
				view = inflater.inflate( R.layout.direction_layout, null );

				holder = new OptionHolder();

				holder.bottomText = (TextView)view.findViewById( R.id.tv_bottom_ );
				holder.mainText = (TextView)view.findViewById( R.id.tv_main_content_ );
				view.setTag( holder );
			}
			else {
				holder = (OptionHolder)view.getTag();
			}
			holder.mainText.setText( optionNames[ position ] );
			// Cleared on every bind so a recycled row never keeps stale text; these rows have no
			// second line.
			holder.bottomText.setText( "" );

			return view;
		}
	}

	@Override
	public void onStart(){
		// The fade transition is requested on both start and pause.
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

		super.onStart();
	}

	@Override
	public void onPause(){
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

		super.onPause();
	}

	/**
	 * Builds a centred, dimmed dialog with two image choices; each listener is given the dialog as
	 * well as the activity.
	 */
	public static void showBackgroundDialog(PersonalisationSetting mainActivity){
		final View dialogView = LayoutInflater.from(mainActivity).inflate(R.layout.activity_background_dialog, null);
		ImageView builtinBackgroundSelector = (ImageView) dialogView.findViewById(R.id.iv_builtin_background);
		ImageView galleryBackgroundSelector = (ImageView) dialogView.findViewById(R.id.iv_gal_dialog_background);
		final Dialog background_dialog = new Dialog(mainActivity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		Window window = background_dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.dimAmount = 0.8f;
		// Assigning rather than adding leaves FLAG_DIM_BEHIND as the only window flag, so
		// dimAmount 0.8 darkens the activity behind the dialog.
		wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		background_dialog.getWindow().setAttributes(wlp);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Outside taps do not close the dialog; the back key still can, as it stays cancelable.
		background_dialog.setCanceledOnTouchOutside(false);
		background_dialog.setContentView(dialogView);
		background_dialog.show();

		builtinBackgroundSelector.setOnClickListener(new BuiltinBackgroundListener(mainActivity,background_dialog));

		galleryBackgroundSelector.setOnClickListener(new GalleryBackgroundListener(mainActivity,background_dialog));
	}

	public static void showFontDialog(PersonalisationSetting mainActivity, Context mContext) {
		// The saved font index, 0 when none is stored, is pre-checked; it must stay below 6, the
		// length of fonts.
		int index = mainActivity.prefs.getInt("select_font", 0);
		String[] fonts = new String[]{"Font 1", "Font 2", "Font 3", "Font 4", "Font 5", "Font 6"};
		FontAdapter fontAdapter = new FontAdapter(mainActivity, mainActivity, android.R.layout.simple_list_item_single_choice, fonts, mContext);

		LayoutInflater inflater = (LayoutInflater) mainActivity.getSystemService(LAYOUT_INFLATER_SERVICE);

		// Reuses this activity's own list layout to give the dialog a separate ListView.
		final View dialogView = inflater.inflate(R.layout.activity_custom_list, null, false);
		ListView lv = null;

		if (dialogView != null) {
			lv = (ListView) dialogView.findViewById(R.id.lv_custom);
			lv.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
			final Dialog font_dialog = new Dialog(mainActivity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			lv.setAdapter(fontAdapter);

			lv.setItemChecked(index, true);

			Window window = font_dialog.getWindow();
			window.setGravity(Gravity.CENTER);
			window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			WindowManager.LayoutParams wlp = window.getAttributes();
			wlp.dimAmount = 0.8f;
			wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			font_dialog.getWindow().setAttributes(wlp);
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			font_dialog.setCanceledOnTouchOutside(false);
			font_dialog.setContentView(dialogView);
			font_dialog.show();

			lv.setOnItemClickListener(new FontItemClickListener(mainActivity, font_dialog));
		}
	}

	public static void showFontSizeDialog(PersonalisationSetting mainActivity) {

		LayoutInflater inflater = (LayoutInflater) mainActivity.getSystemService( LAYOUT_INFLATER_SERVICE );

		final View dialogView = inflater.inflate(R.layout.activity_text_size, null);

		final SeekBar seekbarFontSize = (SeekBar)dialogView.findViewById( R.id.seekBar1 );

		final TextView textView1 = (TextView)dialogView.findViewById( R.id.textView1 );
		textView1.setText( "Font Size" );
		textView1.setTextColor( Color.WHITE );

		// Converts the label's pixel text size to density-independent units: 42 px on a 480 dpi
		// screen gives 42 / (480 / 160) = 14.
		int DEFAULT_SIZE = (int)( textView1.getTextSize() / ( (float)mainActivity.getApplicationContext().getResources().getDisplayMetrics().densityDpi / 160f ) );

		// The stored size is shown with offsets: the seekbar gets size minus 2 and the preview
		// size plus 8, so a stored 14 gives progress 12 and a 22-unit preview.
		seekbarFontSize.setProgress( mainActivity.prefs.getInt( "text_size", DEFAULT_SIZE ) - 2 );
		textView1.setTextSize( (float)mainActivity.prefs.getInt( "text_size", DEFAULT_SIZE ) + 8 );

		seekbarFontSize.setOnSeekBarChangeListener(new FontSizeListener(mainActivity, textView1));

		final Dialog font_size_dialog = new Dialog(mainActivity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		Window window = font_size_dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.dimAmount = 0.8f;
		wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		font_size_dialog.getWindow().setAttributes(wlp);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		font_size_dialog.setCanceledOnTouchOutside(false);

		font_size_dialog.setContentView(dialogView);
		font_size_dialog.show();
	}

	public static void showDateColorDialog(PersonalisationSetting mainActivity) {

		LayoutInflater factory = (LayoutInflater) mainActivity.getSystemService( LAYOUT_INFLATER_SERVICE );

		final View layout = factory.inflate(R.layout.color_picker_circular, null, false);
		ColorPicker picker = (ColorPicker) layout.findViewById(R.id.picker);
		SVBar svBar = (SVBar) layout.findViewById(R.id.svbar);
		OpacityBar opacityBar = (OpacityBar) layout.findViewById(R.id.opacitybar);
		picker.addSVBar(svBar);
		picker.addOpacityBar(opacityBar);

		// Unlike the other dialogs, the color dialogs use a full-screen black theme with no
		// dimming setup.
		final Dialog date_dialog = new Dialog(mainActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

		// The picker's old centre shows the saved date color, blue when none is stored; picked
		// colors go to DateColorListener.
		picker.setOldCenterColor(mainActivity.prefs.getInt("date_color", Color.BLUE));
		picker.setOnColorChangedListener(new DateColorListener(mainActivity));
		date_dialog.setContentView(layout);
		date_dialog.show();
	}

	public static void showTimeColorDialog(PersonalisationSetting mainActivity) {

		LayoutInflater factory = (LayoutInflater) mainActivity.getSystemService( LAYOUT_INFLATER_SERVICE );

		final View layout = factory.inflate(R.layout.color_picker_circular, null, false);
		ColorPicker picker = (ColorPicker) layout.findViewById(R.id.picker);
		SVBar svBar = (SVBar) layout.findViewById(R.id.svbar);
		OpacityBar opacityBar = (OpacityBar) layout.findViewById(R.id.opacitybar);
		picker.addSVBar(svBar);
		picker.addOpacityBar(opacityBar);

		final Dialog time_dialog = new Dialog(mainActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

		// Same as the date dialog but keyed on "time_color" and handled by TimeColorListener.
		picker.setOldCenterColor(mainActivity.prefs.getInt("time_color", Color.BLUE));
		picker.setOnColorChangedListener(new TimeColorListener(mainActivity));
		time_dialog.setContentView(layout);
		time_dialog.show();
	}

	public void onActivityResult( int requestCode, int resultCode, Intent returned_result ){
		// Only request code 1 is handled; other codes and cancelled picks change nothing.
		switch ( requestCode ){
			// picture chosen from the gallery
			case 1:
				if( resultCode == RESULT_OK ){
					Uri uri = returned_result.getData();
					String path = null;
					if (uri != null) {
						String[] projection = { MediaColumns.DATA };
						// The path comes from the DATA column of the first cursor row; with no
						// cursor the URI's own path is used, and a null URI leaves the path null.
						Cursor cursor = managedQuery(uri, projection, null, null, null);
						if (cursor != null) {
							int column_index = cursor.getColumnIndexOrThrow(MediaColumns.DATA);
							cursor.moveToFirst();
							path = cursor.getString(column_index);
						} else
							path = uri.getPath();
					}
					this.imagePath = path;
					BitmapFactory.Options options = new BitmapFactory.Options();
					// The size is read first; the picture is then decoded at the largest
					// power-of-two reduction that still covers the screen, and the task scales
					// the result to the screen.
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(this.imagePath, options);
					// Example: a 4320 x 7680 picture on a 1080 x 1920 screen. Halving to 2160 x
					// 3840 and again to 1080 x 1920 both still cover the screen, so inSampleSize
					// reaches 4; at 8 the width 540 falls short and the loop stops. Both sides
					// must cover, so a picture shorter than the screen stays at 1.
					options.inSampleSize = 1;
					while (options.outWidth / (options.inSampleSize * 2) >= screenWidth
							&& options.outHeight / (options.inSampleSize * 2) >= screenHeight) {
						options.inSampleSize *= 2;
					}
					options.inJustDecodeBounds = false;
					final Bitmap bitmap = BitmapFactory.decodeFile(this.imagePath, options);
					// A null bitmap means the file could not be decoded; the user is asked to pick
					// another image and nothing is saved.
					if (bitmap != null) {
						progressDialog = ProgressDialog.show(this, "Please wait", "Loading Image... ");
						new BackgroundSaveTask().execute(bitmap);
					} else {
						Toast.makeText(this, "This image may contain some error. Please choose other one.", Toast.LENGTH_LONG).show();
					}
				}
				break;
		}
	}

	/**
	 * Takes the decoded bitmap and returns null; the result travels only through preferences.
	 */
	public class BackgroundSaveTask extends AsyncTask<Bitmap, Void,Bitmap> {

		@Override
		public Bitmap doInBackground( Bitmap... bitmap ){

			// Scaled to the screen, so a 1080 x 1920 portrait screen gives a bitmap 1080 wide and
			// 1920 high.
			Bitmap scaledBitmap = Bitmap.createScaledBitmap( bitmap[0], screenWidth, screenHeight, true );
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			// JPEG at quality 100, then Base64 with default flags, which breaks the text into
			// lines; the string is committed under "image_data" from the worker thread.
			scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bao);
			String base64EncodedImage = Base64.encodeToString(bao.toByteArray(),
					Base64.DEFAULT);
			editor.putString("image_data", base64EncodedImage);
			editor.commit();
			return null;
		}

		@Override
		public void onPostExecute( Bitmap bitmap ){
			super.onPostExecute( bitmap );
			// Runs on the UI thread, so the progress dialog and the layout are changed here.
			progressDialog.dismiss();

			// False selects the stored-bitmap branch of the check below, which reads this value
			// straight back, so the background is rebuilt with LockActivity.loadBackgroundBitmap
			// rather than a built-in image picked by "big_image".
			editor.putBoolean( "set_background", false );
			editor.commit();


			// rl_custom_list is the root of this activity's activity_custom_list layout, repainted
			// so the new wallpaper shows at once.
			RelativeLayout mainLayout = (RelativeLayout)findViewById( R.id.rl_custom_list );

			if( prefs.getBoolean( "set_background", true ) )
				mainLayout.setBackgroundResource(LockActivity.backgroundImages[prefs.getInt("big_image", 0)]);
			else
				mainLayout.setBackground( new BitmapDrawable( getResources(), LockActivity.loadBackgroundBitmap( getApplicationContext() ) ) );
		}
	}
}

/*
 * Runs a full-screen lock screen preview that shows the time, the date and a chosen background,
 * and plays a simulated thumb scan when the thumb area is touched. onCreate binds the views and
 * preferences once. Each onResume registers the time, battery and accelerometer listeners and
 * reapplies background, font, size and colour from the "finger_unlock" preferences. onPause
 * removes those registrations, so the two methods must stay paired. A touch starts the slider
 * animation and a repeating beep. If pressHoldEnabled is set, a two-second hold plays the granted
 * sound, advances the first-time popup flags and finishes; an earlier release gives denied
 * feedback and may show a hint popup.
 */
package com.talsabex.sfive.fingerlock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Base64;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import lib.lock.screen.handlers.AlternatePasswordClickListener;
import lib.lock.screen.handlers.BatteryReceiver;
import lib.lock.screen.handlers.HiddenButtonClickListener;
import lib.lock.screen.handlers.PasswordTextWatcher;
import lib.lock.screen.handlers.TimeTickReceiver;
import lib.lock.screen.handlers.VisibleButtonClickListener;
import lib.ui.text.color.TextColorFormatter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PreviewActivity extends Activity implements View.OnTouchListener ,SensorEventListener{

	/**
	 * Rebuilt on every press by startSliderAnimation and applied to rodSlider.
	 */
	public TranslateAnimation sliderAnimation;
	/**
	 * Display height captured in onCreate; only used to size the slider travel.
	 */
	public int screenHeight;
	/**
	 * Main-thread handler created in onCreate; pressRunnable reposts itself on it, so it must
	 * exist before the first touch.
	 */
	public Handler handler = null;

	/**
	 * Taken from thumbBase's background; started in onResume and stopped in onPause.
	 */
	public AnimationDrawable frameAnimation;
	
	public TextView timeText, amPmText, dateText, wrongPasswordText,
			alternatePasswordText,emergencyCallText, chargedText, networkOperatorText;
	public View separatorView;
	public EditText alterPasswordField;
	public ImageView rodSlider, thumbBase;
	public TextView visibleButton;
	public ImageView cameraView;
	public RelativeLayout backgroundLayout;
	
	/**
	 * Twelve-hour hours and minutes with no AM/PM marker; amPmText carries that separately.
	 */
	public final SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm");
	/**
	 * The stage-one hint popup while it is showing, null otherwise, which lets onBackPressed close
	 * it before leaving.
	 */
	public PopupWindow wrongPopup;

	public SensorManager sensorManager;
	public Vibrator vibrator;
	/**
	 * Gates the two-second hold; while false no press reaches longPressRunnable, so every release
	 * ends in showDeniedScan.
	 */
	public boolean pressHoldEnabled = false;

	/**
	 * Each pool allows one stream at a time; the beep has its own pool, so it does not compete
	 * with the granted and denied sounds for a stream.
	 */
	public SoundPool grantedSoundPool, beepSoundPool;
	/**
	 * SoundPool.load returns a non-zero id, so zero means no id was assigned; every play call
	 * checks for it.
	 */
	public int grantedSoundId = 0, deniedSoundId = 0, beepSoundId = 0;

	/**
	 * Built-in backgrounds indexed by the "big_image" preference; an index outside 0 to 5 would
	 * throw in onResume.
	 */
	public final Integer[] lockImageIds = { R.drawable.image1,
			R.drawable.image2, R.drawable.image3, R.drawable.image6,
			R.drawable.image8, R.drawable.image9 };

	/**
	 * Created anew and registered in each onResume, unregistered in onPause.
	 */
	public BroadcastReceiver timeTickReceiver, batteryReceiver;
	public SharedPreferences prefs;
	public MediaPlayer mediaPlayer;

	/**
	 * Incremented before its ">= 1" test, so the very first denied scan already shows a popup.
	 */
	public int wrongCount = 0;
	/**
	 * Set by the OK buttons of the two hint popups; longPressRunnable reads them to move the
	 * first-time preference flags on.
	 */
	public boolean disableDismissed = false, firstTimeDismissed = false;
	/**
	 * Beeps played during the current press; pressRunnable stops reposting at 10, and the count is
	 * reset on resume and on every release.
	 */
	public int beepCount = 0;
	/**
	 * Enabled in onCreate and disabled only in onDestroy, so it keeps rotating cameraView while
	 * paused.
	 */
	public OrientationEventListener myOrientationEventListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		// setStatusBarColor exists from API 21 on, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(Color.TRANSPARENT);
		}
		setContentView(R.layout.activity_preview);

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer registration in onResume depends on this service, so creation fails at
		// once when it is absent.
		if (sensorManager == null) {
			throw new UnsupportedOperationException("Sensors not supported");
		}
		handler = new Handler();
		prefs = getSharedPreferences("finger_unlock", MODE_PRIVATE);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		grantedSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		beepSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

		grantedSoundId = grantedSoundPool.load(this, R.raw.access_granted, 0);
		// The denied sound goes into the granted pool, so the two share that pool's single stream.
		deniedSoundId = grantedSoundPool.load(this, R.raw.access_denied, 0);
		beepSoundId = beepSoundPool.load(this, R.raw.beep, 0);

		Display display = getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();
		// Read once; a later rotation does not update it.
		screenHeight = display.getHeight();
		cameraView = (ImageView) findViewById(R.id.iv_camera);
		

		alterPasswordField = (EditText) findViewById(R.id.et_alter_passwrdd);
		visibleButton = (TextView) findViewById(R.id.btn_visible);
		wrongPasswordText = (TextView) findViewById(R.id.tv_wrong_passwrd);
		backgroundLayout = (RelativeLayout) findViewById(R.id.rl_for_background);

		rodSlider = (ImageView) findViewById(R.id.iv_rod_slider);
		thumbBase = (ImageView) findViewById(R.id.iv_thumb_base);

		timeText = (TextView) findViewById(R.id.tv_time);
		amPmText = (TextView) findViewById(R.id.tv_am_pm);
		dateText = (TextView) findViewById(R.id.tv_date);
		TextView missedCallText = (TextView) findViewById(R.id.tv_missed_call);
		alternatePasswordText = (TextView) findViewById(R.id.tv_alternate_password);
		chargedText = (TextView) findViewById(R.id.tv_charged);
		networkOperatorText = (TextView) findViewById(R.id.tv_network_operator);
		emergencyCallText = (TextView) findViewById(R.id.tv_emergency_call);
		separatorView = findViewById(R.id.vw_separator);

		// The activity handles touches on the thumb area itself; see onTouch.
		thumbBase.setOnTouchListener(this);

		alterPasswordField.setHintTextColor(Color.WHITE);
		alternatePasswordText
				.setOnClickListener(new AlternatePasswordClickListener(this));
		visibleButton.setOnClickListener(new VisibleButtonClickListener(this));
		alterPasswordField.addTextChangedListener(new PasswordTextWatcher(this));

		ImageView hiddenButtonIV = (ImageView) findViewById(R.id.iv_hidden_btn);
		// Default true gives the hidden button the lock image; when turned off it keeps the image
		// from the layout.
		boolean showUnlockButton = prefs.getBoolean("is_unlock_button", true);
		if (showUnlockButton) {
			hiddenButtonIV.setImageResource(R.drawable.lock_btn);
		}
		hiddenButtonIV.setOnClickListener(new HiddenButtonClickListener(this,
				hiddenButtonIV));

		// Default false, so the rod image is set only when enabled and otherwise the layout's
		// image stays.
		boolean isSlider = prefs.getBoolean("is_slider", false);
		if (isSlider) {
			rodSlider.setImageResource(R.drawable.rod);
		}

		myOrientationEventListener = new OrientationEventListener(
				PreviewActivity.this, SensorManager.SENSOR_DELAY_NORMAL) {

			@Override
			@SuppressLint("NewApi")
			public void onOrientationChanged(int rotation) {
				// The listener reports degrees 0 to 359, or ORIENTATION_UNKNOWN (-1) when the
				// device lies flat, and the value is passed to setRotation unchanged.
				cameraView.setRotation(rotation);
			}
		};
		myOrientationEventListener.enable();

		timeText.setText(timeFormat.format(new Date()));

		Calendar now = Calendar.getInstance();
		// Abbreviated weekday, full month name and unpadded day, in the default locale.
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMMM d");
		String strTodayDate = sdf.format(now.getTime());
		dateText.setText(strTodayDate);
		// The marker comes from the Calendar field because the hh:mm pattern above has none.
		if (now.get(Calendar.AM_PM) == Calendar.AM)
			amPmText.setText("AM");
		else
			amPmText.setText("PM");

		// INVISIBLE rather than GONE keeps the hidden items' space, so the layout does not shift.
		boolean isDateOpted = prefs.getBoolean("lock_date", true);
		if (isDateOpted) {
			dateText.setVisibility(View.VISIBLE);
		} else {
			dateText.setVisibility(View.INVISIBLE);
		}
		boolean isTimeOpted = prefs.getBoolean("lock_time", true);
		if (isTimeOpted) {
			timeText.setVisibility(View.VISIBLE);
			amPmText.setVisibility(View.VISIBLE);
		} else {
			timeText.setVisibility(View.INVISIBLE);
			amPmText.setVisibility(View.INVISIBLE);
		}

		// The drawable must be an animation-list for the cast below to hold; it only runs once
		// onResume calls start.
		thumbBase.setBackgroundResource(R.drawable.frm_animation);
		frameAnimation = (AnimationDrawable) thumbBase.getBackground();
		
		AdView mAdView = (AdView) findViewById(R.id.adView_top);		
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(
						"E67236E15BB07800C48680D66EB78F96")
				.addTestDevice(
						"635896B40BA74454B0D7E5E567EA399D").build();
		mAdView.loadAd(adRequest);

	}

	@Override
	public void onResume() {

		super.onResume();

		// Registering here and unregistering in onPause keeps each receiver balanced across
		// repeated pause and resume.
		timeTickReceiver = new TimeTickReceiver(this);
		registerReceiver(timeTickReceiver, new IntentFilter(
				Intent.ACTION_TIME_TICK));

		frameAnimation.start();

		beepCount = 0;
		// A stored value that is not a decimal integer makes parseInt throw NumberFormatException
		// and the resume fails.
		Integer.parseInt(prefs.getString("select_scan_of_thumb",
				"2"));

		// Registered at UI rate each resume and removed in onPause, so the accelerometer stops
		// while the screen is not in front.
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);

		BluetoothManager btManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothAdapter btAdapter = btManager.getAdapter();
		// getAdapter returns null on devices without Bluetooth, hence the check.
		if (btAdapter != null) {
			btAdapter.getState();
		}
		// ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current battery state as soon
		// as it is registered.
		batteryReceiver = new BatteryReceiver(this);
		IntentFilter batteryfilter = new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(batteryReceiver, batteryfilter);

		boolean useBuiltinImage = prefs
				.getBoolean("set_background", true);

		if (useBuiltinImage) {
			// Default 5 selects image9, the last entry of lockImageIds.
			int selectedImageIndex = prefs.getInt("big_image", 5);
			backgroundLayout
					.setBackgroundResource(lockImageIds[selectedImageIndex]);

		} else {
			Bitmap bitmap = null;
			String imageData = prefs.getString("image_data", "");

			// An empty string means no custom image was saved, so image1 is used; otherwise the
			// Base64 text is decoded to bytes and then to a bitmap.
			if (!imageData.equalsIgnoreCase("")) {
				byte[] encoded = Base64.decode(imageData,
						Base64.DEFAULT);
				bitmap = BitmapFactory.decodeByteArray(encoded, 0,
						encoded.length);
			} else {
				bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.image1);
			}
			Drawable d = new BitmapDrawable(getResources(), bitmap);
			backgroundLayout.setBackground(d);
		}

		int indexOfFont = prefs.getInt("select_font", 0);
		int deafultSize = prefs.getInt("text_size", 27);

		// Font per index: 0 font2, 1 font5, 2 font3, 3 font6, 4 font4, 5 font1; any other index
		// leaves typefaces, sizes and colours as the layout set them.
		if (indexOfFont == 0) {
			Typeface font = ResourcesCompat.getFont(this, R.font.font2);
			dateText.setTypeface(font);
			timeText.setTypeface(font);
			amPmText.setTypeface(font);

			// With the default 27: AM/PM 27 / 2 = 13 by integer division, time 27 + 15 = 42, date
			// 27 - 4 = 23, all in sp.
			amPmText.setTextSize((deafultSize / 2));
			timeText.setTextSize((deafultSize + 15));
			dateText.setTextSize((deafultSize - 4));

			int dateInt = prefs.getInt("date_color", 0xFFFFFF);
			// Masking with 0xffffffff keeps all 32 bits, so the value passes through unchanged;
			// "%06X" pads to at least six hex digits, so 0xFFFFFF gives "#FFFFFF", while
			// 0xFF336699 prints eight digits, "#FF336699", which parseColor reads as ARGB.
			int dateColor = 0xffffffff & dateInt;
			TextColorFormatter.apply("#%06X", (new Object[] { Integer.valueOf(dateColor) }), dateText);

			int timeInt = prefs.getInt("time_color", 0xFFFFFF);
			int timeColor = 0xffffffff & timeInt;
			TextColorFormatter.apply("#%06X", (new Object[] { Integer.valueOf(timeColor) }), timeText);

			// The AM/PM marker reuses the time colour; it has no key of its own.
			int amPmColor = 0xffffffff & timeInt;
			amPmText.setTextColor(Color.parseColor(String.format("#%06X",
					amPmColor)));
		} else if (indexOfFont == 1) {
			// Same steps as branch 0; only the font resource differs, as in the branches below.
			Typeface font = ResourcesCompat.getFont(this, R.font.font5);
			dateText.setTypeface(font);
			timeText.setTypeface(font);
			amPmText.setTypeface(font);

			amPmText.setTextSize((deafultSize / 2));
			timeText.setTextSize((deafultSize + 15));
			dateText.setTextSize((deafultSize - 4));

			int dateInt = prefs.getInt("date_color", 0xFFFFFF);
			int dateColor = 0xffffffff & dateInt;
			TextColorFormatter.apply("#%06X", (new Object[] { Integer.valueOf(dateColor) }), dateText);

			int timeInt = prefs.getInt("time_color", 0xFFFFFF);
			int timeColor = 0xffffffff & timeInt;
			TextColorFormatter.apply("#%06X", (new Object[] { Integer.valueOf(timeColor) }), timeText);

			int amPmColor = 0xffffffff & timeInt;
			amPmText.setTextColor(Color.parseColor(String.format("#%06X",
					amPmColor)));
		} else if (indexOfFont == 2) {
			Typeface font = ResourcesCompat.getFont(this, R.font.font3);
			dateText.setTypeface(font);
			timeText.setTypeface(font);
			amPmText.setTypeface(font);

			amPmText.setTextSize((deafultSize / 2));
			timeText.setTextSize((deafultSize + 15));
			dateText.setTextSize((deafultSize - 4));

			int dateInt = prefs.getInt("date_color", 0xFFFFFF);
			int dateColor = 0xffffffff & dateInt;
			TextColorFormatter.apply("#%06X", (new Object[] { Integer.valueOf(dateColor) }), dateText);

			int timeInt = prefs.getInt("time_color", 0xFFFFFF);
			int timeColor = 0xffffffff & timeInt;
			TextColorFormatter.apply("#%06X", (new Object[] { Integer.valueOf(timeColor) }), timeText);

			int amPmColor = 0xffffffff & timeInt;
			amPmText.setTextColor(Color.parseColor(String.format("#%06X",
					amPmColor)));
		} else if (indexOfFont == 3) {
			Typeface font = ResourcesCompat.getFont(this, R.font.font6);
			dateText.setTypeface(font);
			timeText.setTypeface(font);
			amPmText.setTypeface(font);

			amPmText.setTextSize((deafultSize / 2));
			timeText.setTextSize((deafultSize + 15));
			dateText.setTextSize((deafultSize - 4));

			int dateInt = prefs.getInt("date_color", 0xFFFFFF);
			int dateColor = 0xffffffff & dateInt;
			TextColorFormatter.apply("#%06X", (new Object[] { Integer.valueOf(dateColor) }), dateText);

			int timeInt = prefs.getInt("time_color", 0xFFFFFF);
			int timeColor = 0xffffffff & timeInt;
			TextColorFormatter.apply("#%06X", (new Object[] { Integer.valueOf(timeColor) }), timeText);

			int amPmColor = 0xffffffff & timeInt;
			amPmText.setTextColor(Color.parseColor(String.format("#%06X",
					amPmColor)));
		} else if (indexOfFont == 4) {
			Typeface font = ResourcesCompat.getFont(this, R.font.font4);
			dateText.setTypeface(font);
			timeText.setTypeface(font);
			amPmText.setTypeface(font);

			amPmText.setTextSize((deafultSize / 2));
			timeText.setTextSize((deafultSize + 15));
			dateText.setTextSize((deafultSize - 4));

			int dateInt = prefs.getInt("date_color", 0xFFFFFF);
			int dateColor = 0xffffffff & dateInt;
			TextColorFormatter.apply("#%06X", (new Object[] { Integer.valueOf(dateColor) }), dateText);

			int timeInt = prefs.getInt("time_color", 0xFFFFFF);
			int timeColor = 0xffffffff & timeInt;
			TextColorFormatter.apply("#%06X", (new Object[] { Integer.valueOf(timeColor) }), timeText);

			int amPmColor = 0xffffffff & timeInt;
			amPmText.setTextColor(Color.parseColor(String.format("#%06X",
					amPmColor)));
		} else if (indexOfFont == 5) {
			Typeface font = ResourcesCompat.getFont(this, R.font.font1);
			dateText.setTypeface(font);
			timeText.setTypeface(font);
			amPmText.setTypeface(font);

			amPmText.setTextSize((deafultSize / 2));
			timeText.setTextSize((deafultSize + 15));
			dateText.setTextSize((deafultSize - 4));

			int dateInt = prefs.getInt("date_color", 0xFFFFFF);
			int dateColor = 0xffffffff & dateInt;
			TextColorFormatter.apply("#%06X", (new Object[] { Integer.valueOf(dateColor) }), dateText);

			int timeInt = prefs.getInt("time_color", 0xFFFFFF);
			int timeColor = 0xffffffff & timeInt;
			TextColorFormatter.apply("#%06X", (new Object[] { Integer.valueOf(timeColor) }), timeText);

			int amPmColor = 0xffffffff & timeInt;
			amPmText.setTextColor(Color.parseColor(String.format("#%06X",
					amPmColor)));
		}
	}

	/**
	 * Static accessors that hand out the given activity's fields to code holding a
	 * PreviewActivity.
	 */
	public static TextView getAlternatePasswordText(PreviewActivity activity) {
		return activity.alternatePasswordText;
	}

	public static TextView getEmergencyCallText(PreviewActivity activity) {
		return activity.emergencyCallText;
	}

	public static View getSeparatorView(PreviewActivity activity) {
		return activity.separatorView;
	}

	public static TextView getNetworkOperatorText(PreviewActivity activity) {
		return activity.networkOperatorText;
	}

	public void startSliderAnimation() {
		// The offset reduces to thumbBase's height: with screenHeight 1920 and a 300 px base, 1920
		// - (1920 - 300) = 300. Before layout that height is 0 and the rod does not move.
		sliderAnimation = new TranslateAnimation(0, 0, 0, screenHeight
				- (screenHeight - thumbBase.getHeight()));
		sliderAnimation.setDuration(1000);
		// The rod snaps back to its start when the animation ends or is cleared.
		sliderAnimation.setFillAfter(false);
		// 12 repeats in REVERSE mode give 13 one-second passes, about 13 s of travel unless a
		// release clears it first.
		sliderAnimation.setRepeatCount(12);
		sliderAnimation.setRepeatMode(Animation.REVERSE);
		rodSlider.startAnimation(sliderAnimation);
	}

	public void stopSliderAnimation() {
		rodSlider.clearAnimation();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onBackPressed() {
		// An open stage-one popup is closed first, so back does not leave the screen while it is
		// up.
		if (wrongPopup != null) {
			wrongPopup.dismiss();
			wrongPopup = null;
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onPause() {
		// Fade pair for leaving; onStart applies the same pair for entering.
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		super.onPause();
		frameAnimation.stop();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			// Nulled after release so a later pause does not release it again.
			mediaPlayer = null;
		}
		sensorManager.unregisterListener(this);
		// unregisterReceiver throws for a receiver that is not registered, so these calls rely on
		// onResume having run.
		unregisterReceiver(batteryReceiver);
		unregisterReceiver(timeTickReceiver);
	}

	/**
	 * Previous accelerometer reading; each axis starts at -1, so the first event is compared with
	 * a sum of -3.
	 */
	public float lastX = -1.0f, lastY = -1.0f, lastZ = -1.0f;
	/**
	 * Milliseconds from System.currentTimeMillis, all starting at 0.
	 */
	public long lastSensorTime, lastMotionTime, lastShakeTime;
	public int shakeCount = 0;

	@Override
	public void onSensorChanged(SensorEvent event) {
		long curTime = System.currentTimeMillis();
		// More than 520 ms since the last strong movement clears the shake count.
		if ((curTime - lastMotionTime) > 520) {
			shakeCount = 0;
		}

		// only allow one update every 120ms.
		if ((curTime - lastSensorTime) > 120) {
			long diffTime = (curTime - lastSensorTime);
			lastSensorTime = curTime;

			// Compares the sum of the three axes with the previous sum, scaled by elapsed time: a
			// change of 2 m/s² over 150 ms gives 2 / 150 * 10000 ≈ 133, just above the threshold.
			// On the first event diffTime is the whole epoch time, so speed is near zero.
			float speed = Math.abs(event.values[0] + event.values[1]
					+ event.values[2] - lastX - lastY - lastZ)
					/ diffTime * 10000;

			if (speed > 130) { // threshold is here
				shakeCount++;
				// shakeCount was just incremented, so this test always holds; the count is cleared
				// at most once per second, when over 1000 ms have passed since lastShakeTime.
				if (shakeCount >= 1) {
					if ((curTime - lastShakeTime) > 1000) {
						lastShakeTime = curTime;
						shakeCount = 0;
					}
				}
				lastMotionTime = curTime;
			}
			// Stored on every accepted event, not only strong ones, so the next comparison uses
			// the latest reading.
			lastX = event.values[0];
			lastY = event.values[1];
			lastZ = event.values[2];
		}

	}

	@Override
	public void onStart() {
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the orientation listener and drops pending runnables from both handlers, so
		// nothing fires after the activity is gone.
		myOrientationEventListener.disable();
		handler.removeCallbacks(pressRunnable);
		longPressHandler.removeCallbacks(longPressRunnable);
	}

	/**
	 * Beeps and reposts itself every 1200 ms while sound is on; beepCount rises from 0 to 10 on
	 * the tenth beep, about 10.8 s after the first, which ends the chain. With sound off it runs
	 * once and does nothing. With beepSoundId 0 the count never rises, so reposting goes on until
	 * a release removes it.
	 */
	public Runnable pressRunnable = new Runnable() {
		@Override
		public void run() {
			if (prefs.getBoolean("lock_sound", true)) {
				if (beepSoundId != 0) {
					beepSoundPool.play(beepSoundId, 1, 1, 0, 0, 1);
					beepCount = beepCount + 1;
				}
				if (beepCount < 10) {
					handler.postDelayed(pressRunnable, 1200);
				}
			}
		}
	};

	/**
	 * Set once the hold completes; onTouch reads it on release to skip the denied feedback.
	 */
	public boolean longPressFired = false;
	public final Handler longPressHandler = new Handler();
	/**
	 * Runs after a two-second hold: vibration and granted sound by preference, beeps stopped,
	 * first-time flags advanced, then the activity finishes.
	 */
	public final Runnable longPressRunnable = new Runnable() {
		@Override
		public void run() {
			longPressFired = true;
			if (prefs.getBoolean("lock_vibration", true)) {
				vibrator.vibrate(400);
			}
			if (prefs.getBoolean("lock_sound", true)) {
				if (grantedSoundId != 0) {

					grantedSoundPool.play(grantedSoundId, 1, 1, 0, 0, 1);
				}
			}
			handler.removeCallbacks(pressRunnable);

			// Dismissing the stage-one popup turns stage one off and stage two on; dismissing the
			// stage-two popup turns stage two off. The second block runs last, so if both were
			// dismissed stage two ends off.
			if (firstTimeDismissed) {
				// commit writes synchronously, so the flags are stored before finish.
				prefs.edit().putBoolean("first_time_wrong_", false).commit();
				prefs.edit()
						.putBoolean("first_time_wrong_disable_", true)
						.commit();
			}
			if (disableDismissed) {
				prefs.edit()
						.putBoolean("first_time_wrong_disable_", false)
						.commit();
			}

			finish();
		}

	};

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			startSliderAnimation();
			// post runs pressRunnable at once, so the first beep sounds on touch down.
			handler.post(pressRunnable);
			// longPressFired is cleared per press so an earlier success does not hide this press's
			// denial.
			if (pressHoldEnabled) {
				longPressFired = false;
				longPressHandler.postDelayed(longPressRunnable, 2000l);
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP: {
			// A cancelled gesture ends the hold as a release does.
			stopSliderAnimation();
			handler.removeCallbacks(pressRunnable);
			// A release before the two-second timer fires cancels it and counts as a failed scan;
			// after it fired, finish has already been called and nothing more is shown.
			if (!longPressFired) {
				longPressHandler.removeCallbacks(longPressRunnable);
				longPressFired = false;
				showDeniedScan();
			}
			// Resetting lets the next press play a full ten beeps.
			beepCount = 0;
			break;
		}
		}

		// Returning true consumes ACTION_DOWN, which is needed to receive the later UP or CANCEL
		// of the same gesture.
		return true;
	}

	/**
	 * Gives failure feedback, an 800 ms vibration and the denied sound, each by preference, then
	 * may show a full-screen hint popup in one of two stages chosen by preference flags.
	 */
	void showDeniedScan() {

		if (prefs.getBoolean("lock_vibration", true)) {
			vibrator.vibrate(800);
		}
		if (prefs.getBoolean("lock_sound", true)) {
			if (deniedSoundId != 0) {
				grantedSoundPool.play(deniedSoundId, 1, 1, 0, 0, 1);
			}
		}

		// Stage one: while "first_time_wrong_" is true, the default, every denied scan shows the
		// hint popup, kept in wrongPopup so back and OK can close it.
		if (prefs.getBoolean("first_time_wrong_", true)) {
			wrongCount = wrongCount + 1;
			if (wrongCount >= 1) {
				int popupWidth = LayoutParams.MATCH_PARENT;
				int popupHeight = LayoutParams.MATCH_PARENT;

				// Inflated with a null root, so the popup's size comes only from the MATCH_PARENT
				// values passed to PopupWindow.
				LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
						.getSystemService(LAYOUT_INFLATER_SERVICE);
				View popupView = layoutInflater.inflate(
						R.layout.popup_on_wrong_pass, null);
				wrongPopup = new PopupWindow(popupView, popupWidth, popupHeight);
				ImageView hintImage = (ImageView) popupView
						.findViewById(R.id.iv_popup_on_wrong);
				boolean showUnlockButton = prefs.getBoolean("is_unlock_button",
						true);
				if (showUnlockButton) {
					hintImage.setBackgroundResource(R.drawable.unlock_hiints_bg);
				}

				ImageView okayBtn = (ImageView) popupView
						.findViewById(R.id.btn_popup_on_wrong);
				okayBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (wrongPopup != null) {
							wrongPopup.dismiss();
							wrongPopup = null;
							// Recorded so the next successful hold turns stage one off.
							firstTimeDismissed = true;
						}
					}
				});
				wrongPopup.showAtLocation(backgroundLayout, Gravity.CENTER, 0,
						0);

			}
		}
		// Stage two runs only when "first_time_wrong_disable_" is true, which longPressRunnable
		// sets, and only with the unlock button turned off; the empty branch skips it when the
		// button shows.
		final boolean firstTimeEnabled = prefs.getBoolean(
				"first_time_wrong_disable_", false);
		if (firstTimeEnabled) {
			boolean showUnlockButton = prefs.getBoolean("is_unlock_button",
					true);
			if (showUnlockButton) {
			} else {
				wrongCount = wrongCount + 1;
				if (wrongCount >= 1) {
					int popupWidth = LayoutParams.MATCH_PARENT;
					int popupHeight = LayoutParams.MATCH_PARENT;

					LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
							.getSystemService(LAYOUT_INFLATER_SERVICE);
					View popupView = layoutInflater.inflate(
							R.layout.popup_on_wrong_pass, null);
					// Held in a local rather than wrongPopup, so onBackPressed does not close it;
					// only its OK button does.
					final PopupWindow popup = new PopupWindow(popupView,
							popupWidth, popupHeight);
					ImageView hintImage = (ImageView) popupView
							.findViewById(R.id.iv_popup_on_wrong);
					boolean showHintBackground = prefs.getBoolean(
							"is_unlock_button", true);
					if (showHintBackground) {
						hintImage.setBackgroundResource(R.drawable.unlock_hiints_bg);
					}
					ImageView okayBtn = (ImageView) popupView
							.findViewById(R.id.btn_popup_on_wrong);
					okayBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if (popup != null) {
								popup.dismiss();
								// Recorded so the next successful hold clears the stage-two flag.
								disableDismissed = true;
							}
						}
					});
					popup.showAtLocation(backgroundLayout, Gravity.CENTER, 0, 0);

				}
			}
		}
	}

	/**
	 * Clears and hides the password field, shows the alternate-password, emergency-call and
	 * separator views, and hides the view passed in.
	 */
	public void visibleVWS(View view) {
		alterPasswordField.setText("");
		alternatePasswordText.setVisibility(View.VISIBLE);
		emergencyCallText.setVisibility(View.VISIBLE);
		separatorView.setVisibility(View.VISIBLE);
		alterPasswordField.setVisibility(View.INVISIBLE);
		view.setVisibility(View.INVISIBLE);

	}

}

/*
 * Shows a full-screen lock screen with a clock, date, carrier name and a thumb image that the user
 * presses to "scan". onCreate inflates the layout and, when the enable_lock preference is on, adds
 * it as a window overlay using the shared static layoutParams; otherwise the layout becomes the
 * content view. A press on the thumb starts the rod animation and, when longPressEnabled is set,
 * schedules unlockRunnable two seconds later. Releasing before then cancels the runnable and gives
 * failure feedback and hint popups, while the runnable itself removes the overlay and finishes.
 * onResume applies the background, font, colour and visibility preferences and registers the time
 * and battery receivers, which onPause unregisters.
 */
package com.talsabex.sfive.fingerlock;

import androidx.core.content.res.ResourcesCompat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.lock.ui.handlers.AlternatePasswordClickListener;
import app.lock.ui.handlers.VisibleButtonClickListener;
import app.lock.ui.handlers.PasswordTextWatcher;
import app.lock.ui.handlers.HiddenButtonClickListener;
import app.lock.ui.handlers.BatteryReceiver;
import app.lock.ui.handlers.TimeTickReceiver;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Implements the touch listener for the thumb and the animation listener for the rod, so both
 * callbacks work on the same fields.
 */
public class LockActivity extends Activity implements View.OnTouchListener, Animation.AnimationListener {
    /**
     * Indexed by the big_image preference in onResume, default 3 (image6); a stored value outside
     * 0 to 5 would throw ArrayIndexOutOfBoundsException.
     */
    public static final Integer[] backgroundImages = {
            R.drawable.image1,
            R.drawable.image2,
            R.drawable.image3,
            R.drawable.image6,
            R.drawable.image8,
            R.drawable.image9
    };

    /**
     * Twelve-hour pattern with no AM/PM marker; onResume sets amPmView separately from
     * Calendar.AM_PM, so 14:05 shows as 02:05 with PM.
     */
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm");

    /**
     * Counts rod animation start and repeat callbacks while the thumb is held; onResume and every
     * release reset it to zero.
     */
    public int animationCount = 0;
    public TextView alternatePasswordView;
    public EditText alternatePasswordInput;

    public ImageView cameraView;
    /**
     * Incremented on each failed release that shows a hint popup; nothing in this class resets it.
     */
    public int wrongAttemptCount = 0;
    public AnimationDrawable frameAnimation;
    public TextView dateView;
    /**
     * Static, so every instance shares and changes the same params; the static initializer builds
     * them and onCreate sets size and brightness again before adding the overlay.
     */
    public static WindowManager.LayoutParams layoutParams;
    /**
     * Set when the user closes the matching hint popup; unlockRunnable reads both flags to update
     * the first_time_wrong and first_time_wrong_disable preferences.
     */
    public boolean wrongDisableDismissed = false;
    public boolean wrongPasswordDismissed = false;

    public static boolean isLayoutInitialized;
    public TextView amPmView;
    public ImageView thumbView;
    public boolean longPressEnabled = false;

    public MediaPlayer accessDeniedPlayer;
    public MediaPlayer accessGrantedPlayer;
    /**
     * Reset to false on each press that arms the timed unlock.
     */
    public boolean unlockTriggered = false;
    /**
     * Created on the thread that constructs the activity, so unlockRunnable runs on the main
     * thread and may touch views.
     */
    public final Handler handler = new Handler();

    // Runs once the thumb has been held long enough: removes the overlay and closes the lock screen.
    public final Runnable unlockRunnable = new Runnable() {
        @Override
        public void run() {
            // Set before anything else, so the finger lift that follows this callback is not
            // treated as a failed scan.
            unlockTriggered = true;

            // Both feedback preferences default to on when they have never been written.
            if (preferences.getBoolean("lock_vibration", true)) {
                vibrator.vibrate(400);
            }
            if (preferences.getBoolean("lock_sound", true)) {
                playAccessGranted();
            }
            // Static, so other components can read whether the lock is showing; onCreate sets it
            // back to true.
            isLocked = false;
            // Removing a view that is not attached to a window manager throws
            // IllegalArgumentException; the exception is printed and the unlock goes on, so
            // moveTaskToBack and finish still run.
            try {
                lockView.setVisibility(View.INVISIBLE);
                ((WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE)).removeView(lockView);
                windowManager.removeView(lockView);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            // Passing true moves the whole task behind others even when this activity is not the
            // task's root.
            moveTaskToBack(true);
            // Detached so a late repeat callback from the slide animation no longer reaches this
            // activity; the password path unlocks before any slide has started.
            if (slideAnimation != null) slideAnimation.setAnimationListener(null);
            // Once the first hint popup has been dismissed and an unlock succeeds, that popup is
            // switched off and the second hint is switched on; commit writes synchronously, before
            // finish.
            if (wrongPasswordDismissed) {
                preferences.edit().putBoolean("first_time_wrong", false).commit();
                preferences.edit().putBoolean("first_time_wrong_disable", true).commit();
            }
            // Checked after the block above, so when both popups were dismissed the second hint
            // ends up off.
            if (wrongDisableDismissed){
                preferences.edit().putBoolean("first_time_wrong_disable", false).commit();
            }
            finish();
        }
    };

    public boolean isTouchHeld = false;
    public boolean isAnimating = false;
    public View separatorView;
    public ImageView sliderRod;
    public PopupWindow popupWindow;
    public BroadcastReceiver timeTickReceiver;
    public BroadcastReceiver batteryReceiver;
    public Vibrator vibrator;
    public static WindowManager windowManager;
    public TextView timeView;
    public static ViewGroup lockView;
    public static boolean isLocked;
    public static boolean lockFlag;
    public MediaPlayer beepPlayer;
    public TextView visibleButtonView;
    public TranslateAnimation slideAnimation;
    public TextView wrongPasswordView;
    public SharedPreferences preferences;
    public TelephonyManager telephonyManager;
    public TextView networkOperatorView;
    public TextView chargedView;
    public TextView emergencyCallView;
    public OrientationEventListener orientationEventListener;

    static {
        // From API 26 an app's overlay windows must use TYPE_APPLICATION_OVERLAY; older releases
        // take the system error type, which draws above other windows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams = new WindowManager.LayoutParams(
                    1024,
                    1024,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT
            );
        } else {
            layoutParams = new WindowManager.LayoutParams(
                    1024,
                    1024,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT
            );
        }
        // The 1024 sizes passed above are replaced here by MATCH_PARENT, so the overlay covers
        // the whole screen.
        layoutParams.gravity = Gravity.TOP;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Zero turns off the hardware button backlight while the overlay has focus.
        layoutParams.buttonBrightness = 0.0f;
        // Set only at the end of the initializer, after the params are complete.
        isLayoutInitialized = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every preference in this class is read from this one private file, which
        // loadBackgroundBitmap also opens by name.
        preferences = getSharedPreferences("finger_unlock", MODE_PRIVATE);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // Defaults to true, so the overlay path is the normal one; from API 23 it needs the
        // draw-over-other-apps permission, or addView throws.
        if (preferences.getBoolean("enable_lock", true)) {
            // Kept in a static field, so unlockRunnable and onDestroy use the same manager that
            // added the view.
            windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);

            // Applied again on every creation because the static params are shared by all
            // instances.
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.buttonBrightness = 0.0f;

            // Inflated with no parent, so the root's own layout attributes are dropped and the
            // window params supply the size.
            lockView = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_finger_unlock, null);

            getWindow().setAttributes(layoutParams);
            // Each creation adds a new overlay and replaces the static lockView reference;
            // onDestroy removes the one still attached, through thumbView's root.
            windowManager.addView(lockView, layoutParams);
            windowManager.updateViewLayout(lockView, layoutParams);
        } else {
            // Without the overlay the layout becomes this activity's content, and onDestroy skips
            // removal because the root is then the decor view.
            lockView = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_finger_unlock, null);
            setContentView(lockView);
        }

        // All lookups go through lockView, which works on both paths; findViewById on the activity
        // would not reach views in an overlay.
        this.cameraView = lockView.findViewById(R.id.iv_cameraa);
        this.alternatePasswordInput = lockView.findViewById(R.id.et_alter_passwrd);
        this.visibleButtonView = lockView.findViewById(R.id.tv_btn_visible);
        this.wrongPasswordView = lockView.findViewById(R.id.tv_wrong_password);
        this.sliderRod = lockView.findViewById(R.id.iv_rod_final_slider);
        this.thumbView = lockView.findViewById(R.id.iv_thumb);
        this.networkOperatorView = lockView.findViewById(R.id.tv_network_operator);
        this.timeView = lockView.findViewById(R.id.tv_time);
        this.amPmView = lockView.findViewById(R.id.tv_am_pm);
        this.dateView = lockView.findViewById(R.id.tv_date);
        this.alternatePasswordView = lockView.findViewById(R.id.tv_alternate_password);
        this.chargedView = lockView.findViewById(R.id.tv_charged);
        this.emergencyCallView = lockView.findViewById(R.id.tv_emergency_call);
        this.separatorView = lockView.findViewById(R.id.vw_separator);

        // Touches on the thumb drive the scan in onTouch; the other listeners receive this
        // activity so they can reach its fields.
        thumbView.setOnTouchListener(this);
        alternatePasswordView.setOnClickListener(new AlternatePasswordClickListener(this));
        visibleButtonView.setOnClickListener(new VisibleButtonClickListener(this));
        alternatePasswordInput.addTextChangedListener(new PasswordTextWatcher(this));

        final ImageView hiddenButton = lockView.findViewById(R.id.iv_hidden_btn_);
        // Defaults to true; when on, the hidden button shows the lock image, otherwise it keeps
        // the layout's image.
        if (preferences.getBoolean("is_unlock_button", true)) {
            hiddenButton.setImageResource(R.drawable.lock_btn);
        }
        hiddenButton.setOnClickListener(new HiddenButtonClickListener(this, hiddenButton));

        // Defaults to false, unlike most toggles here.
        if (preferences.getBoolean("is_slider", false)) {
            sliderRod.setImageResource(R.drawable.rod);
        }

        isLocked = true;

        // Lets the activity window show over a secure keyguard and dismiss one that is not secure.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        // Focusable in touch mode so the root can hold focus and receive the key events handled
        // below.
        lockView.setFocusableInTouchMode(true);
        lockView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Dismisses only the popup stored in the field; returning false leaves the event
                // unconsumed, and because onBackPressed is empty, Back does not leave the lock.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
                return false;
            }
        });

        // Keeps the camera image rotated with the device; the listener reports 0 to 359 degrees,
        // or ORIENTATION_UNKNOWN (-1) when the device lies flat, and the value is applied as is.
        orientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            @SuppressLint("NewApi")
            public void onOrientationChanged(int orientation) {
                cameraView.setRotation(orientation);
            }
        };
        // Disabled again in onDestroy so the sensor stops reporting.
        orientationEventListener.enable();

        this.telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // The operator name can be empty when no network is registered.
        networkOperatorView.setText(this.telephonyManager.getNetworkOperatorName());
        thumbView.setBackgroundResource(R.drawable.frm_animation);
        // getBackground returns the frame animation just set, so the cast holds; onResume starts
        // it and onDestroy stops it.
        this.frameAnimation = (AnimationDrawable) thumbView.getBackground();
        AdView adView = lockView.findViewById(R.id.adView_top);
        // Two fixed test device ids are added to the request before the banner loads.
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adRequestBuilder.addTestDevice("E6ECA8DDF6AC2A1627C78D6150A63640");
        adRequestBuilder.addTestDevice("632E6D6C68B252252421CA485884492C");
        adView.loadAd(adRequestBuilder.build());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarted on every resume; animationCount is cleared because an earlier press may have
        // left a count.
        frameAnimation.start();
        animationCount = 0;
        Integer.parseInt(preferences.getString("select_scan_of_thumb", "2"));
        // Registered here and unregistered in onPause, so each resume registers a new instance;
        // ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current state at once.
        batteryReceiver = new BatteryReceiver(this);
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, batteryFilter);

        // The default is a built-in picture chosen by big_image; turning the preference off uses
        // the Base64 image saved in preferences.
        if (preferences.getBoolean("set_background", true)) {
            lockView.setBackgroundResource(LockActivity.backgroundImages[preferences.getInt("big_image", 3)]);
        } else {
            lockView.setBackground(new BitmapDrawable(getResources(), loadBackgroundBitmap(getApplicationContext())));
        }

        // Font index 0 to 5 picks one of six bundled fonts; any other value leaves the layout's
        // typeface, sizes and colours untouched.
        int selectedFont = preferences.getInt("select_font", 0);
        int textSize = preferences.getInt("text_size", 27);
        if (selectedFont == 0) {
            Typeface typeface = ResourcesCompat.getFont(this, R.font.font2);
            this.dateView.setTypeface(typeface);
            this.timeView.setTypeface(typeface);
            this.amPmView.setTypeface(typeface);
            // Sizes derive from text_size: with the default 27, AM/PM gets 13 (integer division),
            // time 42 and date 23, in sp.
            this.amPmView.setTextSize(textSize / 2);
            this.timeView.setTextSize(textSize + 15);
            this.dateView.setTextSize(textSize - 4);

            // Colours are stored as RGB ints without alpha; %06X pads to six hex digits, so the
            // default 16777215 becomes #FFFFFF, opaque white.
            String format = "#%06X";
            int dateColor = preferences.getInt("date_color", 16777215);
            this.dateView.setTextColor(Color.parseColor(String.format(format, dateColor)));
            int timeColor = preferences.getInt("time_color", 16777215);
            this.timeView.setTextColor(Color.parseColor(String.format(format, timeColor)));
            // AM/PM takes the time colour; it has no key of its own.
            this.amPmView.setTextColor(Color.parseColor(String.format(format, preferences.getInt("time_color", 16777215))));
        } else if (selectedFont == 1) {
            Typeface typeface = ResourcesCompat.getFont(this, R.font.font5);
            this.dateView.setTypeface(typeface);
            this.timeView.setTypeface(typeface);
            this.amPmView.setTypeface(typeface);
            this.amPmView.setTextSize(textSize / 2);
            this.timeView.setTextSize(textSize + 15);
            this.dateView.setTextSize(textSize - 4);

            String format = "#%06X";
            int dateColor = preferences.getInt("date_color", 16777215);
            this.dateView.setTextColor(Color.parseColor(String.format(format, dateColor)));
            int timeColor = preferences.getInt("time_color", 16777215);
            this.timeView.setTextColor(Color.parseColor(String.format(format, timeColor)));
            this.amPmView.setTextColor(Color.parseColor(String.format(format, preferences.getInt("time_color", 16777215))));
        } else if (selectedFont == 2) {
            Typeface typeface = ResourcesCompat.getFont(this, R.font.font3);
            this.dateView.setTypeface(typeface);
            this.timeView.setTypeface(typeface);
            this.amPmView.setTypeface(typeface);
            this.amPmView.setTextSize(textSize / 2);
            this.timeView.setTextSize(textSize + 15);
            this.dateView.setTextSize(textSize - 4);

            String format = "#%06X";
            int dateColor = preferences.getInt("date_color", 16777215);
            this.dateView.setTextColor(Color.parseColor(String.format(format, dateColor)));
            int timeColor = preferences.getInt("time_color", 16777215);
            this.timeView.setTextColor(Color.parseColor(String.format(format, timeColor)));
            this.amPmView.setTextColor(Color.parseColor(String.format(format, preferences.getInt("time_color", 16777215))));
        } else if (selectedFont == 3) {
            Typeface typeface = ResourcesCompat.getFont(this, R.font.font6);
            this.dateView.setTypeface(typeface);
            this.timeView.setTypeface(typeface);
            this.amPmView.setTypeface(typeface);
            this.amPmView.setTextSize(textSize / 2);
            this.timeView.setTextSize(textSize + 15);
            this.dateView.setTextSize(textSize - 4);

            String format = "#%06X";
            int dateColor = preferences.getInt("date_color", 16777215);
            this.dateView.setTextColor(Color.parseColor(String.format(format, dateColor)));
            int timeColor = preferences.getInt("time_color", 16777215);
            this.timeView.setTextColor(Color.parseColor(String.format(format, timeColor)));
            this.amPmView.setTextColor(Color.parseColor(String.format(format, preferences.getInt("time_color", 16777215))));
        } else if (selectedFont == 4) {
            Typeface typeface = ResourcesCompat.getFont(this, R.font.font4);
            this.dateView.setTypeface(typeface);
            this.timeView.setTypeface(typeface);
            this.amPmView.setTypeface(typeface);
            this.amPmView.setTextSize(textSize / 2);
            this.timeView.setTextSize(textSize + 15);
            this.dateView.setTextSize(textSize - 4);

            String format = "#%06X";
            int dateColor = preferences.getInt("date_color", 16777215);
            this.dateView.setTextColor(Color.parseColor(String.format(format, dateColor)));
            int timeColor = preferences.getInt("time_color", 16777215);
            this.timeView.setTextColor(Color.parseColor(String.format(format, timeColor)));
            this.amPmView.setTextColor(Color.parseColor(String.format(format, preferences.getInt("time_color", 16777215))));
        } else if (selectedFont == 5) {
            Typeface typeface = ResourcesCompat.getFont(this, R.font.font1);

            this.dateView.setTypeface(typeface);
            this.timeView.setTypeface(typeface);
            this.amPmView.setTypeface(typeface);


            this.amPmView.setTextSize(textSize / 2);
            this.timeView.setTextSize(textSize + 15);
            this.dateView.setTextSize(textSize - 4);

            String format = "#%06X";
            int dateColor = preferences.getInt("date_color", 16777215);
            this.dateView.setTextColor(Color.parseColor(String.format(format, dateColor)));
            int timeColor = preferences.getInt("time_color", 16777215);
            this.timeView.setTextColor(Color.parseColor(String.format(format, timeColor)));
            this.amPmView.setTextColor(Color.parseColor(String.format(format, preferences.getInt("time_color", 16777215))));
        }

        // ACTION_TIME_TICK arrives only once a minute, so the time text is also set here straight
        // away.
        this.timeTickReceiver = new TimeTickReceiver(this);
        registerReceiver(this.timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        this.timeView.setText(this.timeFormat.format(new Date()));
        Calendar cal = Calendar.getInstance();
        // Weekday abbreviation, full month name and day number, in the default locale.
        String currentDateTime = new SimpleDateFormat("EEE, MMMM d").format(cal.getTime());
        this.dateView.setText(currentDateTime);

        // Calendar.AM_PM is 0 before noon and 1 after.
        if (cal.get(Calendar.AM_PM) == 0) {
            amPmView.setText("AM");
        } else {
            amPmView.setText("PM");
        }
        // Hidden views are set INVISIBLE rather than GONE, so the rest of the layout keeps its
        // position.
        if (preferences.getBoolean("lock_date", true)) {
            this.dateView.setVisibility(View.VISIBLE);
        } else {
            this.dateView.setVisibility(View.INVISIBLE);
        }

        if (preferences.getBoolean("lock_time", true)) {
            this.timeView.setVisibility(View.VISIBLE);
            this.amPmView.setVisibility(View.VISIBLE);
        } else {
            this.timeView.setVisibility(View.INVISIBLE);
            this.amPmView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Static and context-based, so it can run without an instance; an empty image_data falls back
     * to image1, otherwise the string is Base64-decoded and handed to BitmapFactory, which returns
     * null when the bytes are not an image.
     */
    public static Bitmap loadBackgroundBitmap(Context context) {
        String imageData = context.getSharedPreferences("finger_unlock", MODE_PRIVATE).getString("image_data", "");
        if (!imageData.equalsIgnoreCase("")) {
            byte[] base64Bytes = Base64.decode(imageData, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(base64Bytes, 0, base64Bytes.length);
        }
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.image1);
    }


    /**
     * Static accessors that read a field of the given instance.
     */
    public static TextView getAlternatePasswordView(LockActivity activity) {
        return activity.alternatePasswordView;
    }

    public static TextView getEmergencyCallView(LockActivity activity) {
        return activity.emergencyCallView;
    }

    public static TextView getNetworkOperatorView(LockActivity activity) {
        return activity.networkOperatorView;
    }

    /**
     * Releases the previous player before creating the next one, so repeated beeps hold at most
     * one MediaPlayer; onPause releases it as well.
     */
    public void playBeep() {
        if (this.beepPlayer != null) {
            this.beepPlayer.release();
            this.beepPlayer = null;
        }
        this.beepPlayer = MediaPlayer.create(this, R.raw.beep);
        this.beepPlayer.start();
    }

    /**
     * Same release-then-create pattern as playBeep, in a separate field, so the grant sound does
     * not stop a beep.
     */
    public void playAccessGranted() {
        if (this.accessGrantedPlayer != null) {
            this.accessGrantedPlayer.release();
            this.accessGrantedPlayer = null;
        }
        this.accessGrantedPlayer = MediaPlayer.create(this, R.raw.access_granted);
        this.accessGrantedPlayer.start();
    }

    /**
     * Denied sound, in its own field, with the same release-then-create pattern.
     */
    public void playAccessDenied() {
        if (this.accessDeniedPlayer != null) {
            this.accessDeniedPlayer.release();
            this.accessDeniedPlayer = null;
        }
        this.accessDeniedPlayer = MediaPlayer.create(this, R.raw.access_denied);
        this.accessDeniedPlayer.start();
    }

    /**
     * The rod slides down by the thumb's height for 1000 ms and back (repeat mode REVERSE);
     * 12 repeats make 13 passes, about 13 seconds.
     */
    public void startSlideAnimation() {
        // Marks the scan as running; onTouch ignores new presses while this is true, and
        // stopSlideAnimation clears it.
        this.isAnimating = true;
        float currentX = 0;
        float currentY = 0;
        float targetX = 0;
        // The rod moves only vertically, by the thumb's current height in pixels; before layout
        // that height is 0 and the rod stays put.
        float targetY = currentY + ((float) thumbView.getHeight());
        this.slideAnimation = new TranslateAnimation(currentX, targetX, currentY, targetY);
        this.slideAnimation.setDuration(1000);
        // Not filled after, so the rod returns to its laid-out position when the animation ends or
        // is cleared.
        this.slideAnimation.setFillAfter(false);
        this.slideAnimation.setRepeatCount(12);
        this.slideAnimation.setRepeatMode(Animation.REVERSE);
        this.slideAnimation.setAnimationListener(this);
        // setAnimation starts it on the view's next draw, not at once as startAnimation would.
        sliderRod.setAnimation(this.slideAnimation);
    }

    public void stopSlideAnimation() {
        this.isAnimating = false;
        // isAnimating is cleared so the next press can start a new run; clearing returns the rod
        // to its rest position.
        sliderRod.clearAnimation();
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // With 12 repeats, a hold through the whole run gives 1 start plus 12 repeats, so
        // animationCount reaches 13 and 13 beeps play.
        if (this.isTouchHeld) {
            animationCount++;
            playBeep();
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (this.isTouchHeld) {
            animationCount++;
            playBeep();
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        frameAnimation.stop();
        orientationEventListener.disable();
        // Stops a pending timed unlock from running after destruction.
        handler.removeCallbacks(unlockRunnable);
        // Gone without an unlock, the activity still has its overlay added: that is this screen's
        // root view, unless the layout is the content and the root is the window's decor.
        View overlay = thumbView.getRootView();
        if (overlay != getWindow().peekDecorView() && overlay.isAttachedToWindow()) {
            windowManager.removeView(overlay);
        }
    }

    @Override
    public void onPause() {
        // The receivers registered in onResume are unregistered here; unregistering one that is
        // not registered throws IllegalArgumentException, so the two methods must stay paired.
        super.onPause();
        if (this.beepPlayer != null) {
            this.beepPlayer.release();
            this.beepPlayer = null;
        }
        unregisterReceiver(timeTickReceiver);
        unregisterReceiver(batteryReceiver);
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masks off the pointer index; other actions fall through and are still consumed.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // A press is ignored while the rod is already animating, so a second touch cannot
            // restart the timer.
            case MotionEvent.ACTION_DOWN:
                if (!isAnimating) {
                    isTouchHeld = true;
                    startSlideAnimation();
                    if (longPressEnabled) {
                        unlockTriggered = false;
                        // The unlock needs the thumb held for 2000 ms; lifting sooner removes this
                        // callback below.
                        handler.postDelayed(unlockRunnable, 2000);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isTouchHeld = false;
                stopSlideAnimation();
                // A release, or a cancelled gesture, before the timer fires counts as a failed
                // scan and gives vibration, sound and hint feedback.
                if (!unlockTriggered) {
                    handler.removeCallbacks(unlockRunnable);
                    unlockTriggered = false;

                    if (preferences.getBoolean("lock_vibration", true)) {
                        vibrator.vibrate(800);
                    }
                    if (preferences.getBoolean("lock_sound", true)) {
                        playAccessDenied();
                    }
                    // Defaults to true, so this hint popup shows on every failed release until an
                    // unlock after its dismissal turns the key off.
                    if (preferences.getBoolean("first_time_wrong", true)) {
                        this.wrongAttemptCount++;
                        if (this.wrongAttemptCount >= 1) {
                            View wrongPasswordPopup = ((LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_on_wrong_pass, null);
                            // Full-screen popup over the lock view; each failure creates a new one
                            // and overwrites the field.
                            popupWindow = new PopupWindow(wrongPasswordPopup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            ImageView wrongPasswordImage = wrongPasswordPopup.findViewById(R.id.iv_popup_on_wrong);
                            if (preferences.getBoolean("is_unlock_button", true)) {
                                wrongPasswordImage.setBackgroundResource(R.drawable.unlock_hiints_bg);
                            }
                            wrongPasswordPopup.findViewById(R.id.btn_popup_on_wrong).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (popupWindow != null) {
                                        popupWindow.dismiss();
                                        wrongPasswordDismissed = true;
                                    }
                                }
                            });
                            // The popup is stored in the field so the Back key listener can
                            // dismiss it.
                            this.popupWindow.showAtLocation(lockView, Gravity.CENTER, 0, 0);
                        }
                    }
                    // Second hint, shown only when first_time_wrong_disable is set and the unlock
                    // button preference is off; its popup lives in a local variable that shadows
                    // the field, so the Back key listener does not dismiss it.
                    if (preferences.getBoolean("first_time_wrong_disable", false) && !preferences.getBoolean("is_unlock_button", true)){
                        this.wrongAttemptCount++;
                        if (this.wrongAttemptCount >= 1) {
                            View wrongPressPopup = ((LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_on_wrong_pass, null);
                            final PopupWindow popupWindow = new PopupWindow(wrongPressPopup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            ImageView wrongPressImage = wrongPressPopup.findViewById(R.id.iv_popup_on_wrong);
                            if (preferences.getBoolean("is_unlock_button", true)) {
                                wrongPressImage.setBackgroundResource(R.drawable.unlock_hiints_bg);
                            }
                            wrongPressPopup.findViewById(R.id.btn_popup_on_wrong).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (popupWindow != null) {
                                        popupWindow.dismiss();
                                        // Recorded so that unlockRunnable clears
                                        // first_time_wrong_disable on the next unlock.
                                        wrongDisableDismissed = true;
                                    }
                                }
                            });
                            popupWindow.showAtLocation(lockView, Gravity.CENTER, 0, 0);
                        }
                    }
                }
                // Reset on every release, whatever the outcome.
                animationCount = 0;
                break;
        }
        // Always consumes the event; returning true on ACTION_DOWN is what lets the thumb receive
        // the rest of the gesture.
        return true;
    }

    /**
     * Takes the view to hide: clears the typed password, shows the alternate password link,
     * emergency call and separator, and hides the input field.
     */
    public void visibleVWS(View v) {
        this.alternatePasswordInput.setText("");
        this.alternatePasswordView.setVisibility(View.VISIBLE);
        this.emergencyCallView.setVisibility(View.VISIBLE);
        this.separatorView.setVisibility(View.VISIBLE);
        this.alternatePasswordInput.setVisibility(View.INVISIBLE);
        v.setVisibility(View.INVISIBLE);
    }
}

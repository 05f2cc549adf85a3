/*
 * Robolectric tests that drive the personalisation screen's list rows and check that each choice
 * reaches SharedPreferences and then the lock screen. setUp builds a fresh screen for every test
 * and makes AsyncTask work run inline. openRow clicks a row and hands back the dialog it showed.
 * pickImage feeds a fake gallery result into that screen. The tests cover the built-in wallpaper
 * path through ViewPagerGallery, a picked image file, text size, font, and the date and time
 * colours, which a new LockActivity then reads.
 */
package com.talsabex.sfive.fingerlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import com.larswerkman.holocolorpicker.ColorPicker;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalisationTest {
    /**
     * Each test gets its own folder, deleted afterwards, so image files written by one test never
     * reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    PersonalisationSetting settings;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        // Background work of AsyncTask runs on the calling thread, so once the main looper is
        // idled its results are already applied.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // setup() carries the activity through create, start and resume, so its list and
        // preferences exist before any click.
        settings = Robolectric.buildActivity(PersonalisationSetting.class).setup().get();
        prefs = settings.prefs;
    }

    /**
     * The click passes the position as both position and id; getLatestDialog returns whatever
     * dialog was shown last, so callers rely on the row having shown one.
     */
    Dialog openRow(int position) {
        ((ListView) settings.findViewById(R.id.lv_custom)).performItemClick(null, position, position);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void eachRowOpensItsDialog() {
        // Row order is background, text-size slider, font list, then two colour pickers; both
        // pickers use R.id.picker, and the last test ties row 3 to the date and row 4 to the time.
        int[] viewOfRow = {R.id.iv_builtin_background, R.id.seekBar1, R.id.lv_custom, R.id.picker, R.id.picker};
        for (int i = 0; i < viewOfRow.length; i++) {
            Dialog dialog = openRow(i);
            assertTrue(dialog.isShowing());
            assertNotNull(dialog.findViewById(viewOfRow[i]));
        }
    }

    @Test
    public void builtinWallpaperIsPickedInTheGallery() {
        Dialog dialog = openRow(0);
        dialog.findViewById(R.id.iv_builtin_background).performClick();
        // Tapping the built-in image closes the dialog before ViewPagerGallery starts.
        assertFalse(dialog.isShowing());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(ViewPagerGallery.class.getName(), next.getComponent().getClassName());

        // Forcing the flag to false first means the later assertTrue can only pass if the gallery
        // click wrote it.
        prefs.edit().putBoolean("set_background", false).commit();
        // Building the gallery from the captured intent hands it whatever extras the settings
        // screen put there.
        ViewPagerGallery gallery = Robolectric.buildActivity(ViewPagerGallery.class, next).setup().get();
        ViewPager pager = gallery.findViewById(R.id.view_pager);
        // Idling lets the pager create and lay out its pages before the adapter count and children
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, pager.getAdapter().getCount());
        // Child 0 is clicked whatever page it holds; the test expects the current item, 4, to be
        // stored as big_image.
        pager.setCurrentItem(4, false);
        shadowOf(Looper.getMainLooper()).idle();
        pager.getChildAt(0).findViewById(R.id.iv_pager_gal).performClick();
        assertEquals(4, prefs.getInt("big_image", 0));
        assertTrue(prefs.getBoolean("set_background", false));
    }

    /**
     * Opens row 0, taps the gallery button, checks that an ACTION_PICK was started for a result,
     * then answers RESULT_OK with a file Uri and idles so the posted handling completes.
     */
    void pickImage(File file) {
        Dialog dialog = openRow(0);
        dialog.findViewById(R.id.iv_gal_dialog_background).performClick();
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedImageIsStoredAtScreenSizeAndBecomesTheWallpaper() throws Exception {
        File file = folder.newFile("picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 40×30 PNG, far smaller than the screen, so a stored bitmap at screen size
            // proves it was scaled.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pickImage(file);
        // image_data holds the encoded bitmap as Base64 with flag 0, the default alphabet.
        byte[] stored = Base64.decode(prefs.getString("image_data", ""), 0);
        Bitmap bitmap = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        assertEquals(settings.screenWidth, bitmap.getWidth());
        assertEquals(settings.screenHeight, bitmap.getHeight());
        // The picked-image path clears set_background, the opposite of the built-in gallery path
        // above.
        assertFalse(prefs.getBoolean("set_background", true));
        assertTrue(settings.findViewById(R.id.rl_custom_list).getBackground() instanceof BitmapDrawable);
        // loadBackgroundBitmap reads the stored image back, so its height matches the screen too.
        assertEquals(settings.screenHeight, LockActivity.loadBackgroundBitmap(settings).getHeight());
    }

    @Test
    public void undecodableImageGivesAToastAndStoresNothing() throws Exception {
        File file = folder.newFile("broken.png");
        // Plain text bytes make decoding fail.
        java.nio.file.Files.write(file.toPath(), "not an image".getBytes());
        pickImage(file);
        assertEquals("This image may contain some error. Please choose other one.", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs.getString("image_data", ""));
        // With nothing stored, loadBackgroundBitmap is expected to fall back to drawable image1,
        // checked here by comparing widths.
        Bitmap image1 = BitmapFactory.decodeResource(settings.getResources(), R.drawable.image1);
        assertEquals(image1.getWidth(), LockActivity.loadBackgroundBitmap(settings).getWidth());
    }

    @Test
    public void fontAndColourChoicesReachTheLockScreen() {
        Dialog sizeDialog = openRow(1);
        ((SeekBar) sizeDialog.findViewById(R.id.seekBar1)).setProgress(18);
        // Progress 18 stores 20, so the stored size is expected to be the progress plus 2.
        assertEquals(20, prefs.getInt("text_size", 0));
        TextView sample = sizeDialog.findViewById(R.id.textView1);
        // Dividing pixels by scaledDensity turns the size back into sp; the sample shows 28 sp for
        // a stored 20.
        assertEquals(28f, sample.getTextSize() / settings.getResources().getDisplayMetrics().scaledDensity, 0.01);

        Dialog fontDialog = openRow(2);
        ListView fonts = fontDialog.findViewById(R.id.lv_custom);
        // populateItems makes the list build its row views so that getChildAt works without a real
        // layout pass.
        shadowOf(fonts).populateItems();
        assertEquals(ResourcesCompat.getFont(settings, R.font.font1), ((TextView) fonts.getChildAt(5)).getTypeface());
        fonts.performItemClick(null, 4, 4);
        // The clicked position, 4, is stored as select_font, and the choice dismisses the dialog.
        assertEquals(4, prefs.getInt("select_font", 0));
        assertFalse(fontDialog.isShowing());

        ((ColorPicker) openRow(3).findViewById(R.id.picker)).setColor(0xFF00FF00);
        ((ColorPicker) openRow(4).findViewById(R.id.picker)).setColor(0xFFFF0000);

        // A fresh LockActivity reads the stored values when it is created; the colours were stored
        // by setColor alone, with no confirm button pressed.
        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        assertEquals(ResourcesCompat.getFont(settings, R.font.font4), lock.dateView.getTypeface());
        // A stored size of 20 shows as 35 sp on the lock screen's time view.
        assertEquals(35f, lock.timeView.getTextSize() / settings.getResources().getDisplayMetrics().scaledDensity, 0.01);
        assertEquals(Color.GREEN, lock.dateView.getCurrentTextColor());
        assertEquals(Color.RED, lock.timeView.getCurrentTextColor());
    }
}

/*
 * Robolectric test that the navigation host starts at SecondFragment and that clicking its button
 * moves the controller to FirstFragment.
 */
package com.talsabex.sfive.fingerlock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentHostTest {

    @Test
    public void secondFragmentButtonLeadsToFirstFragment() {
        FragmentHostActivity host = Robolectric.buildActivity(FragmentHostActivity.class).setup().get();
        // Idling the main looper lets the fragment transactions and navigation settle before the
        // controller is read; the same is done after the click.
        shadowOf(Looper.getMainLooper()).idle();
        NavController nav = Navigation.findNavController(host, R.id.nav_host_fragment);
        assertEquals(R.id.SecondFragment, nav.getCurrentDestination().getId());
        host.findViewById(R.id.button_second).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.FirstFragment, nav.getCurrentDestination().getId());
    }
}

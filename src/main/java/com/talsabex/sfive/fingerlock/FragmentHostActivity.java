/*
 * Activity that only sets a layout holding the navigation host, which then shows the graph's start
 * destination.
 */
package com.talsabex.sfive.fingerlock;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Holds the NavHostFragment whose graph starts at SecondFragment.
 */
public class FragmentHostActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
    }
}

/*
 * Fragment that only inflates its layout; attachToRoot is false because the fragment manager adds
 * the returned view to the container itself.
 */
package com.talsabex.sfive.fingerlock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * The destination of SecondFragment's action in the navigation graph.
 */
public class FirstFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_first, container, false);
    }
}

/*
 * Inflates the second intro page's layout as this fragment's view, passing false so the pager, not
 * the inflater, attaches it to the container.
 */
package com.ht.celibacy.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ht.celibacy.R;

/**
 * Page 2 of the intro.
 */
public class Intro2Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_intro2, container, false);
    }
}

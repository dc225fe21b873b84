package com.quadarix.bobbleapp.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadarix.bobbleapp.R;

/**
 * The education panel that KeyBoardBottomEducationActivity floats at the bottom of the screen
 * while the input method picker is up: it tells the user which entry to choose.
 */
public class EducationFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_keyboard_education, container, false);
    }
}

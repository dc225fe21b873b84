package com.quadarix.bobbleapp.activities;

import android.os.Bundle;

import com.quadarix.bobbleapp.fragment.ThemeFragment;

/**
 * The keyboard themes screen opened from the keyboard: the home screen's themes tab
 * (ThemeFragment) on its own.
 */
public class ThemeActivity extends BobbleBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new ThemeFragment())
                    .commit();
        }
    }
}

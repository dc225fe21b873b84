package com.quadarix.bobbleapp.fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * The keyboard's settings page. The keyboard implements SettingsListener to act on its changes.
 */
public class SettingsFragment extends Fragment {

    public interface SettingsListener {
        void autoCorrectEnabled(Context themeContext, boolean isAutoCorrectOn);

        void onHeightChanged(String err);

        void takeFeedBack();
    }
}

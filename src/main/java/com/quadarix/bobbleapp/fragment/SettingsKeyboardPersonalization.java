package com.quadarix.bobbleapp.fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * The keyboard's personalization page. The keyboard implements PersonalizationListener to read and
 * toggle sticker suggestions.
 */
public class SettingsKeyboardPersonalization extends Fragment {

    public interface PersonalizationListener {
        boolean stickerSuggestionsEnabled();

        void toggleStickerSuggestions(Context context);
    }
}

package com.android.inputmethod.keyboard;

import android.content.SharedPreferences;

import com.quadarix.bobbleapp.R;

/**
 * The style that the keyboard's views are inflated with. The look of a theme (colours, images)
 * comes from CurrentKeyboardTheme; this is the one base style under it.
 */
public final class KeyboardTheme {
    private static final KeyboardTheme DEFAULT = new KeyboardTheme(0, R.style.KeyboardTheme);

    public final int mThemeId;
    public final int mStyleId;

    private KeyboardTheme(final int themeId, final int styleId) {
        mThemeId = themeId;
        mStyleId = styleId;
    }

    public static KeyboardTheme getKeyboardTheme(final SharedPreferences prefs) {
        return DEFAULT;
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof KeyboardTheme && ((KeyboardTheme) o).mThemeId == mThemeId;
    }

    @Override
    public int hashCode() {
        return mThemeId;
    }
}

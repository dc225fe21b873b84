/*
 * Gives the keyboard's default width in pixels, taken from the display metrics of the given
 * resources.
 */
package com.android.inputmethod.latin.utils;

import android.content.res.Resources;

public final class ResourceUtils {
    private ResourceUtils() {
    }

    /** The keyboard spans the screen's width. */
    public static int getDefaultKeyboardWidth(final Resources res) {
        return res.getDisplayMetrics().widthPixels;
    }
}

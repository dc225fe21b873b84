package com.android.inputmethod.keyboard.internal;

import android.content.Context;
import android.view.inputmethod.InputMethodSubtype;

import java.util.Locale;

/**
 * The language whose texts the keys show; set each time a keyboard is loaded.
 */
public final class KeyboardTextsSet {
    private Locale mLocale;

    public KeyboardTextsSet() {
    }

    public void setLocale(final Locale locale, final Context context, final InputMethodSubtype subtype) {
        mLocale = locale;
    }
}

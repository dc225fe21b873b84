package com.android.inputmethod.indic;

import android.content.Context;
import android.speech.SpeechRecognizer;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.android.inputmethod.latin.utils.LocaleUtils;

import java.util.Locale;

/**
 * The input method subtype (language) that the system has chosen for the keyboard, and whether
 * the shortcut (voice) input is there to switch to.
 */
public final class SubtypeSwitcher {
    private static final SubtypeSwitcher sInstance = new SubtypeSwitcher();

    private Context mContext;
    private InputMethodManager mImm;

    private SubtypeSwitcher() {
    }

    public static SubtypeSwitcher getInstance() {
        return sInstance;
    }

    public static void init(final Context context) {
        sInstance.mContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        sInstance.mImm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public InputMethodSubtype getCurrentSubtype() {
        return mImm != null ? mImm.getCurrentInputMethodSubtype() : null;
    }

    /** The subtype's locale, or the device's when the system gives no subtype. */
    public Locale getCurrentSubtypeLocale() {
        final InputMethodSubtype subtype = getCurrentSubtype();
        if (subtype == null || subtype.getLocale() == null || subtype.getLocale().isEmpty()) {
            return Locale.getDefault();
        }
        return LocaleUtils.constructLocaleFromString(subtype.getLocale());
    }

    public boolean isShortcutImeReady() {
        return mContext != null && SpeechRecognizer.isRecognitionAvailable(mContext);
    }
}

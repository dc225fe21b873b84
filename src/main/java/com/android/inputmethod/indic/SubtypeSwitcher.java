package com.android.inputmethod.indic;

import android.content.Context;
import android.speech.SpeechRecognizer;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.android.inputmethod.latin.utils.LocaleUtils;
import com.quadarix.bobbleapp.prefs.AppPreferences2;

import java.util.Locale;

/**
 * The input method subtype (language) of the keyboard: the layout that the app's language
 * settings applied (LanguageManager.applyKeyboardLanguage), else the one the system has chosen;
 * and whether the shortcut (voice) input is there to switch to.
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
        final String locale = mContext != null ? AppPreferences2.getSharedPreferences(mContext)
                .getString("pref_key_locale_value", null) : null;
        if (locale != null) {
            return new InputMethodSubtype.InputMethodSubtypeBuilder()
                    .setSubtypeLocale(locale)
                    .setSubtypeMode("keyboard")
                    .setSubtypeExtraValue(AppPreferences2.getSharedPreferences(mContext)
                            .getString("pref_key_extra_value", ""))
                    .build();
        }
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

package com.android.inputmethod.indic.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.indic.InputAttributes;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.prefs.AppPreferences2;

/**
 * The keyboard's settings: the preferences it reads, and the {@link SettingsValues} of the
 * editor being typed into. The input method service calls {@link #init} once and
 * {@link #loadSettings} for each editor.
 */
public final class Settings {
    /** Synced with the user's account: read and written through KeyboardPrefs. */
    public static final String PREF_SOUND_ON = "keySound";
    public static final String PREF_POPUP_ON = "keyPopupEnabled";
    public static final String PREF_SHOW_SUGGESTIONS = "show_suggestions";
    public static final String PREF_SHOW_STICKER_SUGGESTIONS = "pref_show_sticker_suggestions";
    public static final String PREF_EMOJI_NUMBER = "emoji_number";
    /** "0" turns auto-correct off (the cloud sync writes "1" or "0"). */
    public static final String PREF_AUTO_CORRECTION_THRESHOLD = "auto_correction_threshold";
    /** When on, the emoji/number row shows whichever of the two the user last picked. */
    static final String PREF_EMOJI_NUMBER_DYNAMIC = "emoji_number_dynamic";
    private static final String PREF_KEY_PREVIEW_DISMISS_DELAY = "pref_key_preview_popup_dismiss_delay";

    private static final Settings sInstance = new Settings();

    private Context mContext;
    private SharedPreferences mPrefs;
    private SettingsValues mSettingsValues;

    private Settings() {
    }

    public static Settings getInstance() {
        return sInstance;
    }

    public static void init(final Context context, final SharedPreferences prefs) {
        sInstance.mContext = context;
        sInstance.mPrefs = prefs;
        sInstance.loadSettings(null);
    }

    public void loadSettings(final EditorInfo editorInfo) {
        mSettingsValues = new SettingsValues(mContext, mPrefs, new InputAttributes(editorInfo));
    }

    public SettingsValues getCurrent() {
        return mSettingsValues;
    }

    public boolean isEmojiBarEnabled() {
        return mPrefs.getBoolean(PREF_EMOJI_NUMBER, true);
    }

    public boolean isEmojiBarInDynamicMode() {
        return isEmojiBarEnabled() && mPrefs.getBoolean(PREF_EMOJI_NUMBER_DYNAMIC, true);
    }

    /** Also before {@link #init}: the cloud sync sets it whether or not the keyboard runs. */
    public void updateEmojiBar(final boolean enabled) {
        AppPreferences2.getPreferences(BobbleApp.getInstance()).edit().putBoolean(PREF_EMOJI_NUMBER, enabled).apply();
    }

    public boolean isStickerSuggestionsEnabled() {
        return mPrefs.getBoolean(PREF_SHOW_STICKER_SUGGESTIONS, true);
    }

    public void toggleStickerSuggestions() {
        mPrefs.edit().putBoolean(PREF_SHOW_STICKER_SUGGESTIONS, !isStickerSuggestionsEnabled()).apply();
    }

    public static int readKeyPreviewPopupDismissDelay(final SharedPreferences prefs, final Resources res) {
        return prefs.getInt(PREF_KEY_PREVIEW_DISMISS_DELAY,
                res.getInteger(R.integer.config_key_preview_dismiss_delay));
    }
}

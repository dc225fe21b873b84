/*
 * Reads every setting once, in the constructor, into final fields, so a changed preference shows
 * only in the next instance, which Settings.loadSettings makes for each editor. Sound and key
 * popup come from KeyboardPrefs, and the rest of the user's choices from the SharedPreferences
 * passed in. Orientation and the hardware keyboard come from the resources' Configuration, and the
 * password check from the InputAttributes.
 */
package com.android.inputmethod.indic.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.speech.SpeechRecognizer;

import com.android.inputmethod.indic.InputAttributes;
import com.quadarix.bobbleapp.util.KeyboardPrefs;

/**
 * The keyboard settings read once for one editor: the user's choices from the preferences and
 * what the device and the field allow.
 */
public class SettingsValues {
    public final InputAttributes mInputAttributes;
    public final int mDisplayOrientation;
    public final boolean mHasHardwareKeyboard;
    public final boolean mSoundOn;
    public final boolean mShowsVoiceInputKey;
    public final boolean mStickerSuggestionsEnabled;
    public final boolean mAutoCorrectEnabled;
    private final boolean mSuggestionsEnabledPerUserSettings;

    public final boolean mKeyPreviewPopupOn;
    public final int mKeyPreviewPopupDismissDelay;
    /** The keyboard uses the key preview animation's own defaults, so no custom values are set. */
    public final boolean mHasCustomKeyPreviewAnimationParams = false;
    public final float mKeyPreviewShowUpStartXScale = 1f;
    public final float mKeyPreviewShowUpStartYScale = 1f;
    public final int mKeyPreviewShowUpDuration = 0;
    public final float mKeyPreviewDismissEndXScale = 1f;
    public final float mKeyPreviewDismissEndYScale = 1f;
    public final int mKeyPreviewDismissDuration = 0;

    public SettingsValues(final Context context, final SharedPreferences prefs,
                          final InputAttributes inputAttributes) {
        final Configuration configuration = context.getResources().getConfiguration();
        mInputAttributes = inputAttributes;
        mDisplayOrientation = configuration.orientation;
        // Counts as a hardware keyboard only when a QWERTY one is attached and not hidden; a
        // hidden or non-QWERTY keyboard gives false.
        mHasHardwareKeyboard = configuration.keyboard == Configuration.KEYBOARD_QWERTY
                && configuration.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO;
        // Unset preferences give sound off and the key popup on.
        mSoundOn = KeyboardPrefs.getBoolean(Settings.PREF_SOUND_ON, false);
        mKeyPreviewPopupOn = KeyboardPrefs.getBoolean(Settings.PREF_POPUP_ON, true);
        mKeyPreviewPopupDismissDelay = Settings.readKeyPreviewPopupDismissDelay(prefs, context.getResources());
        mStickerSuggestionsEnabled = prefs.getBoolean(Settings.PREF_SHOW_STICKER_SUGGESTIONS, true);
        mSuggestionsEnabledPerUserSettings = prefs.getBoolean(Settings.PREF_SHOW_SUGGESTIONS, true);
        // Auto-correct is off only for the exact string "0"; a missing preference reads as "1",
        // and any other string also leaves it on.
        mAutoCorrectEnabled = !"0".equals(prefs.getString(Settings.PREF_AUTO_CORRECTION_THRESHOLD, "1"));
        // The voice key needs both a non-password field and a speech recognizer on the device; if
        // either is missing, the key is hidden.
        mShowsVoiceInputKey = !inputAttributes.isSecureField()
                && SpeechRecognizer.isRecognitionAvailable(context);
    }

    public boolean isPasswordField() {
        return mInputAttributes.isSecureField();
    }

    /** Word suggestions show when the user has them on and the field isn't a password. */
    public boolean isSuggestionsEnabledPerUserSettings() {
        return mSuggestionsEnabledPerUserSettings && !mInputAttributes.isSecureField();
    }
}

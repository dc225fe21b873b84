/*
 * Gives the feedback for one key press and plays or stops emoji sticker sounds. It reads the
 * vibration mode from KeyboardPrefs and the sound switch from Settings, and plays sounds through
 * SoundManager. Haptics depend only on a view being passed in, and the click depends only on the
 * current settings, so either can happen without the other.
 */
package com.android.inputmethod.indic;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;
import android.view.HapticFeedbackConstants;
import android.view.View;

import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.settings.SettingsValues;
import com.android.inputmethod.keyboard.Keyboard;
import com.quadarix.bobbleapp.util.KeyboardPrefs;

/**
 * The feedback of a key press: a vibration tap (of the user's length in the custom vibration
 * mode), and the click that fits the key when the user has key sounds on.
 */
public final class AudioAndHapticFeedbackManager {
    private static final AudioAndHapticFeedbackManager sInstance = new AudioAndHapticFeedbackManager();

    private AudioAndHapticFeedbackManager() {
    }

    public static AudioAndHapticFeedbackManager getInstance() {
        return sInstance;
    }

    /**
     * With a null view there is no vibration, but the click still plays if sound is on.
     */
    public void performHapticAndAudioFeedback(final int code, final View viewToPerformHapticFeedbackOn) {
        if (viewToPerformHapticFeedbackOn != null) {
            final int customDuration = KeyboardPrefs.getInt("customVibrationDuration");
            // The vibrator is used only in "custom" mode with a positive duration in milliseconds;
            // a duration of 0 or less, or any other mode, falls back to the view's standard
            // keyboard tap.
            if ("custom".equals(KeyboardPrefs.getPreference("vibrationMode")) && customDuration > 0) {
                ((Vibrator) viewToPerformHapticFeedbackOn.getContext().getSystemService(Context.VIBRATOR_SERVICE))
                        .vibrate(customDuration);
            } else {
                viewToPerformHapticFeedbackOn.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
            }
        }
        final SettingsValues settingsValues = Settings.getInstance().getCurrent();
        // Settings that are not loaded yet count as sound off.
        if (settingsValues == null || !settingsValues.mSoundOn) return;
        final int effect;
        // Delete, enter and space each get their own system effect; every other code, letters
        // included, plays the standard key sound.
        switch (code) {
            case Keyboard.CODE_DELETE:
                effect = AudioManager.FX_KEYPRESS_DELETE;
                break;
            case Keyboard.CODE_ENTER:
                effect = AudioManager.FX_KEYPRESS_RETURN;
                break;
            case Keyboard.CODE_SPACE:
                effect = AudioManager.FX_KEYPRESS_SPACEBAR;
                break;
            default:
                effect = AudioManager.FX_KEYPRESS_STANDARD;
                break;
        }
        SoundManager.getInstance().playKeyClick(effect);
    }

    /** "Stop" stops the emoji sound playing; otherwise emoji's sound plays when play is true. */
    public void performEmojiAsStickerSound(final String emoji, final boolean play) {
        // "Stop" is checked before play, so it stops the playing sound even when play is true.
        if ("Stop".equals(emoji)) {
            SoundManager.getInstance().stopEmojiSound();
        } else if (play) {
            SoundManager.getInstance().playEmojiSound(emoji);
        }
    }
}

package com.quadarix.bobbleapp.util;

/**
 * Stores the key press vibration mode and its custom length (1..100 ms) with the keyboard
 * settings.
 */
public class VibrationDurationUtils {

    public static void applyVibration(String mode, int customDuration, boolean fromServer) {
        if (mode != null) {
            KeyboardPrefs.putString("vibrationMode", mode, fromServer);
        }
        KeyboardPrefs.putInt("customVibrationDuration", customDuration, fromServer);
        KeyboardPrefs.save();
    }

    /**
     * Applies a stored mode again; a custom length already stored is kept, else defaultDuration
     * is used. Without a mode nothing changes.
     */
    public static void applyVibrationSetting(String mode, int defaultDuration, boolean fromServer) {
        if (mode == null) {
            return;
        }
        int duration = KeyboardPrefs.getInt("customVibrationDuration");
        applyVibration(mode, duration > 0 ? duration : defaultDuration, fromServer);
    }
}

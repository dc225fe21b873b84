package com.quadarix.bobbleapp.util;

import com.quadarix.bobbleapp.prefs.DirtyPrefs;
import com.quadarix.bobbleapp.prefs.KeyboardSettingPref;

/**
 * The keyboard settings that are synced with the user's account, read and written by key.
 * A value set by the user is read before the server's value for the same key. Keys set by the
 * user are marked changed locally until the settings have been sent to the server.
 */
public class KeyboardPrefs {

    /**
     * Staged until save() or apply(). A user value marks the key changed locally.
     */
    public static void putBoolean(String key, boolean value, boolean fromServer) {
        if (fromServer) {
            KeyboardSettingPref.getInstance().setServerPreference(key, value);
        } else {
            KeyboardSettingPref.getInstance().setUserPreference(key, value);
        }
    }

    public static void putInt(String key, int value, boolean fromServer) {
        if (fromServer) {
            KeyboardSettingPref.getInstance().setServerPreference(key, value);
        } else {
            KeyboardSettingPref.getInstance().setUserPreference(key, value);
        }
    }

    public static void putString(String key, String value, boolean fromServer) {
        if (fromServer) {
            KeyboardSettingPref.getInstance().setServerPreference(key, value);
        } else {
            KeyboardSettingPref.getInstance().setUserPreference(key, value);
        }
    }

    /**
     * The user's value, else the server's, else false.
     */
    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /**
     * The user's value, else the server's, else defaultValue.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        Boolean value = KeyboardSettingPref.getInstance().getUserPreference(key);
        return value != null ? value : KeyboardSettingPref.getInstance().getServerPreference(key, defaultValue);
    }

    /**
     * The user's value, else the server's; -1 when neither is stored.
     */
    public static int getInt(String key) {
        int value = KeyboardSettingPref.getInstance().getUserIntPreference(key);
        return value != -1 ? value : KeyboardSettingPref.getInstance().getServerIntPreference(key);
    }

    /**
     * The user's string value, else the server's; null when neither is stored.
     */
    public static String getPreference(String key) {
        String value = KeyboardSettingPref.getInstance().getUserStringPreference(key);
        return value != null ? value : KeyboardSettingPref.getInstance().getServerStringPreference(key);
    }

    public static boolean isChangedLocally(String key) {
        return DirtyPrefs.getInstance().isDirty(key);
    }

    /**
     * After the settings reached the server no key counts as changed locally.
     */
    public static void markPreferencesSynced() {
        DirtyPrefs.getInstance().clear();
    }

    public static void save() {
        KeyboardSettingPref.getInstance().applyChanges();
    }

    public static void apply() {
        save();
    }
}

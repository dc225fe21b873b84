/*
 * Stores keyboard settings as booleans, strings and ints in one SharedPreferences file, each under
 * one of two prefixes: "kb_user_setting_" for values the user picks and "kb_server_setting_" for
 * values from the server. One lazily built instance keeps the file and a single editor in static
 * fields. Every put from any caller therefore joins the same pending batch until some apply()
 * runs. User setters also pass the bare key to DirtyPrefs. Server setters only stage the value and
 * need applyChanges() afterwards.
 */
package com.quadarix.bobbleapp.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.util.KeyboardPrefs;
import com.quadarix.bobbleapp.util.Logger;
import com.quadarix.bobbleapp.util.VibrationDurationUtils;

public class KeyboardSettingPref {
    private static KeyboardSettingPref instance;
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    private KeyboardSettingPref() {
        preferences = BobbleApp.getInstance().getMigratedPreferences(BobbleApp.getInstance(), "bobble_keyboard_setting", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * Runs two one-time steps, each guarded by a flag in this file. On a first run both flags are
     * false. Four settings are copied from the older stores, with sound defaulting to off and key
     * popup to on. setMigrationComplete() then applies the staged puts together with both flags.
     * Because apply() updates memory at once, the second check reads true and the vibration step
     * is skipped. Only a file that already holds migration_status but not migration_status_v1
     * reaches the vibration step.
     */
    public void migrateSettings(AppPreferences2 appPreferences) {
        if (!preferences.getBoolean("migration_status", false)) {
            setUserPreference("keyBorderEnabled", appPreferences.keyBorderEnabled().get());
            setUserPreference("topKeyEnabled", appPreferences.topKeyEnabled().get());

            SharedPreferences old = AppPreferences2.getPreferences(BobbleApp.getInstance().getApplicationContext());
            setUserPreference("keySound", old.getBoolean("sound_on", false));
            setUserPreference("keyPopupEnabled", old.getBoolean("popup_on", true));

            setMigrationComplete();
        }

        if(!preferences.getBoolean("migration_status_v1", false)) {
            // Reapplies the stored vibrationMode with the default duration, then marks this step
            // done so it runs once.
            VibrationDurationUtils.applyVibrationSetting(KeyboardPrefs.getPreference("vibrationMode"), ConfigKeys.DEFAULT_VIBRATION_DURATION, false);
            editor.putBoolean("migration_status_v1", true).apply();
        }
    }

    /**
     * Sets both flags, so a fresh migration never also runs the vibration step. Each apply() also
     * writes any puts staged on the shared editor, such as the copied settings.
     */
    public void setMigrationComplete() {
        editor.putBoolean("migration_status", true).apply();
        editor.putBoolean("migration_status_v1", true).apply();
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; the constructor also
     * assigns the static fields.
     */
    public static synchronized KeyboardSettingPref getInstance() {
        if(instance == null) {
            instance = new KeyboardSettingPref();
        }
        return instance;
    }

    public void applyChanges() {
        if (editor != null) {
            Logger.log("KeyboardSettingPref","KeyboardSettingPref apply");
            editor.apply();
        }
    }

    /**
     * Stages the value under the user prefix, so key "keySound" becomes
     * "kb_user_setting_keySound", but does not apply this editor. The getters only see the value
     * after applyChanges() or another apply() on the shared editor. DirtyPrefs receives the
     * unprefixed key.
     */
    public void setUserPreference(String key, boolean value) {
        Logger.log("KeyboardSettingPref","KeyboardSettingPref setUserPreference "+key);
        editor.putBoolean("kb_user_setting_"+key, value);
        DirtyPrefs.getInstance().markDirty(key);
        DirtyPrefs.getInstance().apply();
    }

    /**
     * Only stages the value; call applyChanges() to write it.
     */
    public void setServerPreference(String key, boolean value) {
        Logger.log("KeyboardSettingPref","KeyboardSettingPref setServerPreference "+key);
        editor.putBoolean("kb_server_setting_"+key, value);
    }

    /**
     * Returns null when the key was never set, so callers can tell unset from false. A key stored
     * with another type makes getBoolean throw ClassCastException.
     */
    public Boolean getUserPreference(String key) {
        Logger.log("KeyboardSettingPref","KeyboardSettingPref getUserPreference");
        if (preferences.contains("kb_user_setting_"+key)) {
            boolean userValue = preferences.getBoolean("kb_user_setting_"+key, false);
            return userValue;
        }
        return null;
    }

    public Boolean getServerPreference(String key) {
        Logger.log("KeyboardSettingPref","KeyboardSettingPref getServerPreference");
        if (preferences.contains("kb_server_setting_"+key)) {
            boolean serverValue = preferences.getBoolean("kb_server_setting_"+key, false);
            return serverValue;
        }
        return null;
    }

    /**
     * Unlike the one-argument form, an absent key gives defaultValue rather than null.
     */
    public Boolean getServerPreference(String key, boolean defaultValue) {
        Logger.log("KeyboardSettingPref","KeyboardSettingPref getServerPreference");
        if (preferences.contains("kb_server_setting_"+key)) {
            boolean serverValue = preferences.getBoolean("kb_server_setting_"+key, defaultValue);
            return serverValue;
        }
        return defaultValue;
    }

    public void setUserPreference(String key, String value) {
        Logger.log("KeyboardSettingPref","KeyboardSettingPref setUserPreference "+key);
        editor.putString("kb_user_setting_"+key, value);
        DirtyPrefs.getInstance().markDirty(key);
        DirtyPrefs.getInstance().apply();
    }

    public void setServerPreference(String key, String value) {
        Logger.log("KeyboardSettingPref","KeyboardSettingPref setServerPreference "+key);
        editor.putString("kb_server_setting_"+key, value);
    }

    /**
     * Returns null when the key is absent; the empty default given to getString is not reached
     * because contains() is checked first.
     */
    public String getUserStringPreference(String key) {
        Logger.log("KeyboardSettingPref","KeyboardSettingPref getUserPreference "+key);
        if (preferences.contains("kb_user_setting_"+key)) {
            String userValue = preferences.getString("kb_user_setting_"+key, "");
            return userValue;
        }
        return null;
    }

    public String getServerStringPreference(String key) {
        Logger.log("KeyboardSettingPref","KeyboardSettingPref getServerPreference");
        if (preferences.contains("kb_server_setting_"+key)) {
            String serverValue = preferences.getString("kb_server_setting_"+key, "");
            return serverValue;
        }
        return null;
    }

    public void setUserPreference(String key, int value) {
        Logger.log("KeyboardSettingPref","KeyboardSettingPref setUserPreference "+key);
        editor.putInt("kb_user_setting_"+key, value);
        DirtyPrefs.getInstance().markDirty(key);
        DirtyPrefs.getInstance().apply();
    }

    public void setServerPreference(String key, int value) {
        Logger.log("KeyboardSettingPref","KeyboardSettingPref setServerPreference "+key);
        editor.putInt("kb_server_setting_"+key, value);
    }

    /**
     * Returns -1 when the key is absent, so a stored -1 reads the same as an absent key.
     */
    public int getUserIntPreference(String key) {
        Logger.log("KeyboardSettingPref","KeyboardSettingPref getUserPreference");
        if (preferences.contains("kb_user_setting_"+key)) {
            int userValue = preferences.getInt("kb_user_setting_"+key, -1);
            return userValue;
        }
        return -1;
    }

    /**
     * Uses the same -1 rule as getUserIntPreference.
     */
    public int getServerIntPreference(String key) {
        Logger.log("KeyboardSettingPref","KeyboardSettingPref getServerPreference");
        if (preferences.contains("kb_server_setting_"+key)) {
            int serverValue = preferences.getInt("kb_server_setting_"+key, -1);
            return serverValue;
        }
        return -1;
    }
}

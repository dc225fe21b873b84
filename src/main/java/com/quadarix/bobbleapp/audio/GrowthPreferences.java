/*
 * Lazily builds one shared wrapper around the "growth_pref" preference file, opened through the
 * app's migrated-preferences helper, and exposes string and boolean reads and writes on it. The
 * first getInstance call fills the static preferences and editor fields. Every setter writes
 * through that one shared editor and calls apply, which writes asynchronously. A missing string
 * reads as empty, and the audio switch defaults to true.
 */
package com.quadarix.bobbleapp.audio;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;

public class GrowthPreferences {

    private static GrowthPreferences instance;
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    private GrowthPreferences() {
        preferences = BobbleApp.getInstance().getMigratedPreferences(BobbleApp.getInstance(),
                "growth_pref", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * Synchronized so that two threads cannot both see null and each build an instance that
     * reassigns the static fields.
     */
    public static synchronized GrowthPreferences getInstance() {
        if (instance == null) {
            instance = new GrowthPreferences();
        }
        return instance;
    }

    public String getAudioResponse() {
        return preferences.getString("audio_response", "");
    }

    public void setAudioResponse(String value) {
        editor.putString("audio_response", value);
        editor.apply();
    }

    public String getStringPreference(String key) {
        return preferences.getString(key, "");
    }

    public void putStringPreference(String key, String value) {
        editor.putString(key, value);
        editor.apply();
    }

    public void setAudioSwitch(boolean value) {
        editor.putBoolean("audio_switch", value);
        editor.apply();
    }

    public boolean isAudioSwitch() {
        return preferences.getBoolean("audio_switch", true);
    }
}

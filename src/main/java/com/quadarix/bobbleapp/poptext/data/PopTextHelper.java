package com.quadarix.bobbleapp.poptext.data;

import android.content.SharedPreferences;

/**
 * Saves and reads the pop text templates and the whitelist in the preferences that FeatureFlags
 * reads.
 */
public class PopTextHelper {

    public static final PopTextHelper FeatureFlags = new PopTextHelper();

    public SharedPreferences getPreferences() {
        return com.quadarix.bobbleapp.poptext.data.FeatureFlags.INSTANCE.sharedPrefs();
    }

    public String getKey() {
        return com.quadarix.bobbleapp.poptext.data.FeatureFlags.KEY_POP_TEXT;
    }

    public String getPopText(String key) {
        return getPreferences().getString(key, null);
    }

    public void savePopText(String key, String json) {
        getPreferences().edit().putString(key, json).apply();
    }

    /**
     * Keeps the seeded whitelist as the default one, used while none was downloaded.
     */
    public void saveWhiteListPopText(String key, String json) {
        com.quadarix.bobbleapp.poptext.data.FeatureFlags.INSTANCE.saveDefaultWhitelist(getPreferences(), json);
    }

    public void setWhitelistUrl(SharedPreferences preferences, String url) {
        preferences.edit().putString(com.quadarix.bobbleapp.poptext.data.FeatureFlags.KEY_WHITELIST_URL, url).apply();
    }

    public void setWhitelistedPhrases(SharedPreferences preferences, String phrases) {
        preferences.edit().putString(com.quadarix.bobbleapp.poptext.data.FeatureFlags.KEY_WHITELISTED_PHRASES, phrases).apply();
    }
}

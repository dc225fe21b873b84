/*
 * Keeps content-tab state in the "bobble_content" store behind one lazily created instance:
 * whether the GIF tab was visited, the landing tab, the GIF head scaling and a stories flag.
 * Setters stage their values on the shared editor. Only setGifServerHeadScaling applies at once,
 * and that apply commits anything else staged with it.
 */
package com.quadarix.bobbleapp.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.util.Logger;

public class ReferralPreferences {
    private static final String TAG = "k";
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    private static ReferralPreferences instance;

    private ReferralPreferences() {
        prefs = BobbleApp.getInstance().getMigratedPreferences(BobbleApp.getInstance(), "bobble_content", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public synchronized static ReferralPreferences getInstance() {
        if (instance == null) {
            instance = new ReferralPreferences();
        }
        return instance;
    }

    public boolean isGifTabVisited() {
        return prefs.getBoolean("isGifTabVisited", false);
    }
    public void setGifTabVisited(boolean isGifTabVisited) {
        editor.putBoolean("isGifTabVisited", isGifTabVisited);
    }

    public void setGifServerHeadScaling(Float gifServerHeadScaling) {
        // putFloat takes a primitive, so a null argument is unboxed and throws
        // NullPointerException.
        editor.putFloat("gif_server_head_scaling", gifServerHeadScaling);
        applyChanges();
    }

    public String getKeyboardContentScreenLandingTab() {
        // Defaults to "stickers", the same value that resetDefaults restores.
        return prefs.getString("keyboardContentScreenLandingTab", "stickers");
    }

    public void setKeyboardContentScreenLandingTab(String keyboardContentScreenLandingTab) {
        editor.putString("keyboardContentScreenLandingTab", keyboardContentScreenLandingTab);
    }

    public void setUseServerHeadInStories(boolean useServerHeadInStories) {
        editor.putBoolean("use_server_head_in_stories", useServerHeadInStories);
    }

    // Resets the gif tab flag and the landing tab to their defaults.
    public void resetDefaults() {
        // Both values are only staged; they take effect after applyChanges or another apply() on
        // this editor.
        setGifTabVisited(false);

        setKeyboardContentScreenLandingTab("stickers");
    }

    public void applyChanges() {
        if (editor != null) {
            Logger.log(TAG, "ReferralPrefs apply");
            editor.apply();
        }
    }
}

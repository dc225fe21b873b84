/*
 * Keeps onboarding and language or layout selection flags in the "ai_user_prefs" preferences
 * through a lazily created singleton. Every setter shown stages its flag on the shared editor and
 * then calls apply(), which logs and writes it along with any other pending change.
 */
package com.quadarix.bobbleapp.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.util.Logger;

public class UserPrefs {
    private static UserPrefs instance = null;
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    private UserPrefs(){
        preferences = BobbleApp.getInstance().getMigratedPreferences(BobbleApp.getInstance(), "ai_user_prefs", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static synchronized UserPrefs getInstance() {
        if(instance == null) {
            instance = new UserPrefs();
        }
        return instance;
    }

    public void apply() {
        if(editor != null) {
            Logger.log("UserPrefs", "UserPrefs apply");
            editor.apply();
        }
    }

    public boolean isUserOnboarded() {
        // Defaults to false, so a fresh install counts as not onboarded.
        return preferences.getBoolean("is_user_onboarded", false);
    }

    public void setUserOnboarded(boolean isUserOnboarded) {
        editor.putBoolean("is_user_onboarded", isUserOnboarded);
        // Applying here writes the flag in the background, but isUserOnboarded() sees it at once.
        apply();
    }

    public void setHaveUserSelectedAppLanguage(boolean language) {
        editor.putBoolean("have_user_selected_app_language", language);
        apply();
    }

    public boolean isHaveUserSelectedKeyboardLayouts() {
        return preferences.getBoolean("have_user_selected_keyboard_layouts", false);
    }

    public void setHaveUserSelectedKeyboardLayouts(boolean haveUserSelectedKeyboardLayouts) {
        editor.putBoolean("have_user_selected_keyboard_layouts", haveUserSelectedKeyboardLayouts);
        apply();
    }

    public void setHaveUserSelectedOtherLanguage(boolean value) {
        editor.putBoolean("have_user_selected_other_language", value);
        apply();
    }
}

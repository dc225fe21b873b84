package com.quadarix.bobbleapp.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;

import java.util.HashSet;

/**
 * The fonts and quick replies panel of the keyboard in "font_replies_prefs": its tabs (the reply
 * categories as a JSON array), the tab and font last used, the saved location, the clipboard state,
 * and the counters, limits and colours of its prompt and tutorial. Setters stage their value on the
 * shared editor, except the counters, which apply at once.
 */
public class FontRepliesPrefs {

    private static FontRepliesPrefs instance;
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    private static final String REPLIES_CACHE_PREFIX = "replies_";

    private FontRepliesPrefs() {
        preferences = BobbleApp.getInstance().getMigratedPreferences(BobbleApp.getInstance(),
                "font_replies_prefs", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static synchronized FontRepliesPrefs getInstance() {
        if (instance == null) {
            instance = new FontRepliesPrefs();
        }
        return instance;
    }

    public SharedPreferences.Editor editor() {
        return editor;
    }

    public boolean isFontRepliesEnabled() {
        return preferences.getBoolean("font_replies_enabled", true);
    }

    public String getQuickReplyTabs() {
        return preferences.getString("quick_reply_tabs", "");
    }

    public void setQuickReplyTabs(String tabs) {
        editor.putString("quick_reply_tabs", tabs).apply();
    }

    /**
     * The reply categories are the tabs: the same JSON array.
     */
    public String getQuickReplyCategories() {
        return getQuickReplyTabs();
    }

    /**
     * Drops the replies kept for the old categories once the categories change.
     */
    public void clearRepliesCache() {
        for (String key : new HashSet<>(preferences.getAll().keySet())) {
            if (key.startsWith(REPLIES_CACHE_PREFIX) && !key.equals("replies_initialised")
                    && !key.equals("replies_clicked")) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    public int getCurrentTabPosition() {
        return preferences.getInt("current_tab_position", 0);
    }

    public void setCurrentTabPosition(int position) {
        editor.putInt("current_tab_position", position).apply();
    }

    public void setFontIconIndex(int index) {
        editor.putInt("font_icon_index", index).apply();
    }

    public void setSelectedFontId(int fontId) {
        editor.putInt("selected_font_id", fontId).apply();
    }

    public void setRepliesInitialised(boolean initialised) {
        editor.putBoolean("replies_initialised", initialised).apply();
    }

    public boolean isRepliesClicked() {
        return preferences.getBoolean("replies_clicked", false);
    }

    public void setRepliesClicked(boolean clicked) {
        editor.putBoolean("replies_clicked", clicked).apply();
    }

    public void setClipboardText(String text) {
        editor.putString("clipboard_text", text);
    }

    public void setClipboardOpened(boolean opened) {
        editor.putBoolean("clipboard_opened", opened).apply();
    }

    public String getSavedAddress() {
        return preferences.getString("saved_address", "");
    }

    public void setSavedAddress(String address) {
        editor.putString("saved_address", address);
    }

    public String getSavedLatLngCity() {
        return preferences.getString("saved_lat_lng_city", "");
    }

    public void setSavedLatLngCity(String latLngCity) {
        editor.putString("saved_lat_lng_city", latLngCity);
    }

    public boolean isLocationRequested() {
        return preferences.getBoolean("location_requested", false);
    }

    public void setLocationRequested(boolean requested) {
        editor.putBoolean("location_requested", requested).apply();
    }

    /**
     * How many times the fonts and replies prompt has been shown.
     */
    public int getPromptShownCount() {
        return preferences.getInt("font_prompt_shown_count", 0);
    }

    public void setPromptShownCount(int count) {
        editor.putInt("font_prompt_shown_count", count).apply();
    }

    public int getFontPromptShownCount() {
        return getPromptShownCount();
    }

    public int getFontPromptMaxCount() {
        return preferences.getInt("font_prompt_max_count", 3);
    }

    public boolean isFontPromptShown() {
        return preferences.getBoolean("font_prompt_shown", false);
    }

    public String getPromptTextJson() {
        return preferences.getString("prompt_text_json", "");
    }

    public String getPromptGradientStartColor() {
        return preferences.getString("prompt_gradient_start_color", "#3F51B5");
    }

    public String getPromptGradientEndColor() {
        return preferences.getString("prompt_gradient_end_color", "#2196F3");
    }

    public String getGradientStartColor() {
        return preferences.getString("gradient_start_color", "#3F51B5");
    }

    public String getGradientEndColor() {
        return preferences.getString("gradient_end_color", "#2196F3");
    }

    public String getTutorialTextJson() {
        return preferences.getString("tutorial_text_json", "");
    }

    /**
     * The replies tutorial shows in sessions that are a multiple of this interval.
     */
    public int getTutorialSessionInterval() {
        return preferences.getInt("tutorial_session_interval", 5);
    }

    public int getTutorialShownCount() {
        return preferences.getInt("tutorial_shown_count", 0);
    }

    public void setTutorialShownCount(int count) {
        editor.putInt("tutorial_shown_count", count).apply();
    }

    public int getMaxTutorialShownCount() {
        return preferences.getInt("max_tutorial_shown_count", 3);
    }

    /**
     * How long the replies tutorial stays, in milliseconds.
     */
    public int getTutorialDuration() {
        return preferences.getInt("tutorial_duration", 5000);
    }
}

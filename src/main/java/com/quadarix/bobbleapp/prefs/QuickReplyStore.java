package com.quadarix.bobbleapp.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's texts for the location replies of the quick replies panel, in
 * "quick_reply_prefs": each a JSON object keyed by language code. A text missing for the language
 * gives null, and the caller falls back to the app's own string.
 */
public class QuickReplyStore {

    private static QuickReplyStore instance;
    private static SharedPreferences preferences;

    private QuickReplyStore() {
        preferences = BobbleApp.getInstance().getMigratedPreferences(BobbleApp.getInstance(),
                "quick_reply_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized QuickReplyStore getInstance() {
        if (instance == null) {
            instance = new QuickReplyStore();
        }
        return instance;
    }

    private String getText(String key, String languageCode) {
        String json = preferences.getString(key, "");
        if (json.isEmpty() || languageCode == null) {
            return null;
        }
        try {
            JSONObject texts = new JSONObject(json);
            return texts.has(languageCode) ? texts.getString(languageCode) : null;
        } catch (JSONException e) {
            return null;
        }
    }

    public String getLocationTitle(String languageCode) {
        return getText("location_title", languageCode);
    }

    public String getShareLocationText(String languageCode) {
        return getText("share_location_text", languageCode);
    }

    public String getAddNowText(String languageCode) {
        return getText("add_now_text", languageCode);
    }

    public String getEnableLocationText(String languageCode) {
        return getText("enable_location_text", languageCode);
    }
}

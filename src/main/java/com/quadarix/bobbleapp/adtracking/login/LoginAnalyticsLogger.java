/*
 * Sends the keyboard login-prompt events to EventTracker. Each public method only names its prompt
 * and whether it was shown or acted on, then forwards to log. log builds the event name and a JSON
 * label with the session id and locale. All events share the screen "keyboard view" and the
 * category "login".
 */
package com.quadarix.bobbleapp.adtracking.login;

import com.quadarix.bobbleapp.analytics.EventTracker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Events of the keyboard login prompts, one pair (shown, action) per prompt: dictionary, theme,
 * settings and head.
 */
public class LoginAnalyticsLogger {

    public static void logDictionaryPromptShown(String sessionId, String locale) {
        log("dictionary", "shown", sessionId, locale);
    }

    public static void logDictionaryPromptAction(String sessionId, String locale) {
        log("dictionary", "action", sessionId, locale);
    }

    public static void logThemePromptShown(String sessionId, String locale) {
        log("theme", "shown", sessionId, locale);
    }

    public static void logThemePromptAction(String sessionId, String locale) {
        log("theme", "action", sessionId, locale);
    }

    public static void logSettingsPromptShown(String sessionId, String locale) {
        log("settings", "shown", sessionId, locale);
    }

    public static void logSettingsPromptAction(String sessionId, String locale) {
        log("settings", "action", sessionId, locale);
    }

    public static void logHeadPromptShown(String sessionId, String locale) {
        log("head", "shown", sessionId, locale);
    }

    public static void logHeadPromptAction(String sessionId, String locale) {
        log("head", "action", sessionId, locale);
    }

    /**
     * The event name is assembled from the two words. For example, logThemePromptAction("s1",
     * "en") sends "kb_theme_login_prompt_action" with the label {"session_id":"s1","locale":"en"}.
     */
    private static void log(String prompt, String what, String sessionId, String locale) {
        JSONObject label = new JSONObject();
        // A null sessionId or locale leaves that key out of the label, because org.json removes a
        // key that is put with null.
        try {
            label.put("session_id", sessionId);
            label.put("locale", locale);
        } catch (JSONException e) {
            // The exception is only printed, and the event is still logged with the keys that were
            // put.
            e.printStackTrace();
        }
        EventTracker.getInstance().logEvent("keyboard view", "login",
                "kb_" + prompt + "_login_prompt_" + what, label.toString());
    }
}

/*
 * Reads and writes the settings of the keyboard's invite prompts through one shared object and one
 * shared editor. Every key is built as prompt name + "_invite_prompt_" + suffix, for example
 * "theme_invite_prompt_max_count", so each prompt has its own parallel set of keys. The public
 * getters pass their prompt's name to a few private helpers. The attempt setters only stage the
 * new value and return the shared editor. Anything applied later through that editor, including
 * setMaxCount and setString, also writes those staged attempts.
 */
package com.quadarix.bobbleapp.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;

/**
 * The four invite prompts of the keyboard (font, language, content and theme) in
 * "prompt_limits_prefs": how many times each was shown, the most it may be shown, and its texts
 * (JSON objects keyed by language code) and colours. A prompt's shown count is the attempt count
 * that the keyboard raises each time it displays the prompt.
 */
public class PromptLimits {

    /**
     * Created by getInstance through the private constructor.
     */
    private static PromptLimits instance;
    /**
     * Static and assigned in the constructor; every instance method reads through it.
     */
    private static SharedPreferences preferences;
    /**
     * A single editor for every setter, so a value staged by one call is written by whichever
     * apply runs next.
     */
    private static SharedPreferences.Editor editor;

    /**
     * These names are key prefixes; changing one leaves that prompt's stored values under the old
     * keys, where nothing reads them.
     */
    private static final String FONT = "font";
    private static final String LANGUAGE = "language";
    private static final String CONTENT = "content";
    private static final String THEME = "theme";

    /**
     * Private, so getInstance is the only way to construct it.
     */
    private PromptLimits() {
        preferences = BobbleApp.getInstance().getMigratedPreferences(BobbleApp.getInstance(),
                "prompt_limits_prefs", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static synchronized PromptLimits getInstance() {
        if (instance == null) {
            instance = new PromptLimits();
        }
        return instance;
    }

    private int getAttempts(String prompt) {
        // Reads 0 before the prompt's first attempt has been stored.
        return preferences.getInt(prompt + "_invite_prompt_attempts", 0);
    }

    /**
     * Staged only: the caller applies the returned editor.
     */
    private SharedPreferences.Editor setAttempts(String prompt, int attempts) {
        // For example, setAttempts("font", 2) stages "font_invite_prompt_attempts" = 2, but
        // getAttempts still returns the old value until the editor is applied.
        return editor.putInt(prompt + "_invite_prompt_attempts", attempts);
    }

    /**
     * A prompt is shown at most this often; with nothing configured it is not shown.
     */
    private int getMaxCount(String prompt) {
        // Key example: "language_invite_prompt_max_count".
        return preferences.getInt(prompt + "_invite_prompt_max_count", 0);
    }

    /**
     * Applies at once.
     */
    public void setMaxCount(String prompt, int maxCount) {
        // Also writes any attempt counts staged earlier on the shared editor.
        editor.putInt(prompt + "_invite_prompt_max_count", maxCount).apply();
    }

    private String getString(String prompt, String name) {
        // getString(CONTENT, "button_text") reads "content_invite_prompt_button_text"; a text or
        // colour that is missing comes back as "", not as a usable colour value.
        return preferences.getString(prompt + "_invite_prompt_" + name, "");
    }

    /**
     * Applies at once.
     */
    public void setString(String prompt, String name, String value) {
        // The name must match the suffix the getters use (text, button_text, background_color,
        // text_color, button_background_color, button_text_color, messages), or the value is
        // stored under a key nothing reads.
        editor.putString(prompt + "_invite_prompt_" + name, value).apply();
    }

    public int getFontInvitePromptAttempts() {
        return getAttempts(FONT);
    }

    /**
     * Nothing is stored until the caller applies the result, for example
     * setFontInvitePromptAttempts(getFontInvitePromptAttempts() + 1).apply().
     */
    public SharedPreferences.Editor setFontInvitePromptAttempts(int attempts) {
        return setAttempts(FONT, attempts);
    }

    /**
     * Reads the same key as getFontInvitePromptAttempts.
     */
    public int getFontPromptShownCount() {
        return getAttempts(FONT);
    }

    public int getFontPromptMaxCount() {
        return getMaxCount(FONT);
    }

    public String getFontInvitePromptText() {
        return getString(FONT, "text");
    }

    public String getFontInvitePromptButtonText() {
        return getString(FONT, "button_text");
    }

    public String getFontInvitePromptBackgroundColor() {
        return getString(FONT, "background_color");
    }

    public String getFontInvitePromptTextColor() {
        return getString(FONT, "text_color");
    }

    public String getFontInvitePromptButtonBackgroundColor() {
        return getString(FONT, "button_background_color");
    }

    public String getFontInvitePromptButtonTextColor() {
        return getString(FONT, "button_text_color");
    }

    /**
     * The "messages" suffix, read as a raw string like the prompt texts.
     */
    public String getFontInviteMessages() {
        return getString(FONT, "messages");
    }

    public int getLanguageInvitePromptAttempts() {
        return getAttempts(LANGUAGE);
    }

    /**
     * Staged only, like the other attempt setters.
     */
    public SharedPreferences.Editor setLanguageInvitePromptAttempts(int attempts) {
        return setAttempts(LANGUAGE, attempts);
    }

    public int getLanguagePromptShownCount() {
        return getAttempts(LANGUAGE);
    }

    public int getLanguagePromptMaxCount() {
        return getMaxCount(LANGUAGE);
    }

    public String getLanguageInvitePromptText() {
        return getString(LANGUAGE, "text");
    }

    public String getLanguageInvitePromptButtonText() {
        return getString(LANGUAGE, "button_text");
    }

    public String getLanguageInvitePromptBackgroundColor() {
        return getString(LANGUAGE, "background_color");
    }

    public String getLanguageInvitePromptTextColor() {
        return getString(LANGUAGE, "text_color");
    }

    public String getLanguageInvitePromptButtonBackgroundColor() {
        return getString(LANGUAGE, "button_background_color");
    }

    public String getLanguageInvitePromptButtonTextColor() {
        return getString(LANGUAGE, "button_text_color");
    }

    public String getLanguageInviteMessages() {
        return getString(LANGUAGE, "messages");
    }

    public int getContentInvitePromptAttempts() {
        return getAttempts(CONTENT);
    }

    /**
     * Staged only; an apply on the returned editor also writes changes other callers staged.
     */
    public SharedPreferences.Editor setContentInvitePromptAttempts(int attempts) {
        return setAttempts(CONTENT, attempts);
    }

    public int getContentPromptShownCount() {
        return getAttempts(CONTENT);
    }

    public int getContentPromptMaxCount() {
        return getMaxCount(CONTENT);
    }

    public String getContentInvitePromptText() {
        return getString(CONTENT, "text");
    }

    public String getContentInvitePromptButtonText() {
        return getString(CONTENT, "button_text");
    }

    public String getContentInvitePromptBackgroundColor() {
        return getString(CONTENT, "background_color");
    }

    public String getContentInvitePromptTextColor() {
        return getString(CONTENT, "text_color");
    }

    public String getContentInvitePromptButtonBackgroundColor() {
        return getString(CONTENT, "button_background_color");
    }

    public String getContentInvitePromptButtonTextColor() {
        return getString(CONTENT, "button_text_color");
    }

    public String getContentInviteMessages() {
        return getString(CONTENT, "messages");
    }

    public int getThemeInvitePromptAttempts() {
        return getAttempts(THEME);
    }

    /**
     * Staged only; apply the returned editor to store the count.
     */
    public SharedPreferences.Editor setThemeInvitePromptAttempts(int attempts) {
        return setAttempts(THEME, attempts);
    }

    /**
     * Same key as getThemeInvitePromptAttempts.
     */
    public int getThemePromptShownCount() {
        return getAttempts(THEME);
    }

    public int getThemePromptMaxCount() {
        return getMaxCount(THEME);
    }

    public String getThemeInvitePromptText() {
        return getString(THEME, "text");
    }

    public String getThemeInvitePromptButtonText() {
        return getString(THEME, "button_text");
    }

    public String getThemeInvitePromptBackgroundColor() {
        return getString(THEME, "background_color");
    }

    public String getThemeInvitePromptTextColor() {
        return getString(THEME, "text_color");
    }

    public String getThemeInvitePromptButtonBackgroundColor() {
        return getString(THEME, "button_background_color");
    }

    public String getThemeInvitePromptButtonTextColor() {
        return getString(THEME, "button_text_color");
    }

    /**
     * Reads "theme_invite_prompt_messages"; returns "" if it is unset.
     */
    public String getThemeInviteMessages() {
        return getString(THEME, "messages");
    }
}

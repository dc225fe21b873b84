/*
 * Stores prompt payload strings, display counts, gap counts, a prompt queue string and a
 * dictionary prompt session set in one SharedPreferences file behind a lazily built, synchronized
 * singleton. Four keyboard prompt slots are written by PromptType and read back by number, so the
 * two mappings must stay in step. Every setter applies the shared editor at once, so the getters
 * see a value as soon as its setter returns.
 */
package com.quadarix.bobbleapp.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.prompts.PromptType;

import java.util.Set;

public class NewLoginPromptsPref {
    private static NewLoginPromptsPref instance;
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    private NewLoginPromptsPref() {
        preferences = BobbleApp.getInstance().getMigratedPreferences(BobbleApp.getInstance(),
                "new_login_prompts_prefs", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static synchronized NewLoginPromptsPref getInstance() {
        if(instance == null) {
            instance = new NewLoginPromptsPref();
        }
        return instance;
    }

    /**
     * Numbers map to slots as 1 head, 2 theme, 3 dictionary and 4 settings, matching
     * setKeyboardPromptData; a THEME_PROMPT payload, for example, is read with 2. Any other
     * number, and any slot never written, yields an empty string.
     */
    public String getKeyboardPromptData(int promptNumber) {
            if (promptNumber == 1) {
                return preferences.getString("keyboard_prompt_one_data", "");
            }else if(promptNumber == 2) {
                return preferences.getString("keyboard_prompt_two_data", "");
            }else if(promptNumber == 3) {
                return preferences.getString("keyboard_prompt_three_data", "");
            }else if(promptNumber == 4) {
                return preferences.getString("keyboard_prompt_four_data", "");
            }
        return "";
    }

    /**
     * A type other than the four listed stores nothing, yet the editor is still applied, which
     * writes any other pending puts.
     */
    public void setKeyboardPromptData(PromptType type, String promptData) {
        if (type == PromptType.HEAD_PROMPT) {
            editor.putString("keyboard_prompt_one_data", promptData);
        }else if(type == PromptType.THEME_PROMPT) {
            editor.putString("keyboard_prompt_two_data", promptData);
        }else if(type == PromptType.DICT_PROMPT) {
            editor.putString("keyboard_prompt_three_data", promptData);
        }else if(type == PromptType.SETTINGS_PROMPT) {
            editor.putString("keyboard_prompt_four_data", promptData);
        }
        editor.apply();
    }

    public void setLastPromptShownKeyboardSession(int value) {
        editor.putInt("last_prompt_shown_keyboard_session", value);
        editor.apply();
    }

    /**
     * Defaults to 5 until setPromptShownGapCount stores a value.
     */
    public int getPromptShownGapCount() {
        return preferences.getInt("prompt_shown_gap_count", 5);
    }

    public void setPromptShownGapCount(int value) {
        editor.putInt("prompt_shown_gap_count", value);
        editor.apply();
    }

    public void setLoginPromptShownGapCount(int value) {
        editor.putInt("login_prompt_shown_gap_count", value);
        editor.apply();
    }

    /**
     * The whole queue is kept as one string; an empty string is returned when none has been
     * stored.
     */
    public String getPromptQueue() {
        return preferences.getString("prompt_queue", "");
    }

    public void setPromptQueue(String promptQueue) {
        editor.putString("prompt_queue", promptQueue);
        editor.apply();
    }

    public String getInAppHeadPromptData(){
            return preferences.getString("in_app_head_prompt_data", "");
    }

    public void setInAppHeadPromptData(String promptData) {
        editor.putString("in_app_head_prompt_data", promptData);
        editor.apply();
    }

    public String getInAppStoryPromptData(){
            return preferences.getString("in_app_story_prompt_data", "");
    }

    public void setInAppStoryPromptData(String promptData) {
        editor.putString("in_app_story_prompt_data", promptData);
        editor.apply();
    }

    /**
     * Returns null, not an empty set, when nothing is stored. Android requires that the returned
     * set not be modified, so build a new set before passing changes to
     * setUserDictionaryPromptSession.
     */
    public Set<String> getUserDictionaryPromptSession() {
        return preferences.getStringSet("user_dictionary_prompt_session", null);
    }

    public void setUserDictionaryPromptSession(Set<String> value) {
        editor.putStringSet("user_dictionary_prompt_session", value);
        editor.apply();
    }

    public int getDictionaryWordAddition() {
        return preferences.getInt("dictionary_word_addition", 0);
    }

    /**
     * Stores the given count as is and applies it at once; getDictionaryWordAddition returns 0
     * until then.
     */
    public void setDictionaryWordAddition(int value) {
        editor.putInt("dictionary_word_addition", value);
        editor.apply();
    }

    /**
     * Display counts default to 0. Their setters store the value given rather than adding to it,
     * so raising a count means reading it first.
     */
    public int getKeyboardPromptOneDisplayCount() {
        return preferences.getInt("keyboard_prompt_one_display_count", 0);
    }

    public void setKeyboardPromptOneDisplayCount(int keyboardPromptOneDisplayCount) {
        editor.putInt("keyboard_prompt_one_display_count", keyboardPromptOneDisplayCount);
        editor.apply();
    }

    public int getKeyboardPromptTwoDisplayCount() {
        return preferences.getInt("keyboard_prompt_two_display_count", 0);
    }

    public void setKeyboardPromptTwoDisplayCount(int keyboardPromptTwoDisplayCount) {
        editor.putInt("keyboard_prompt_two_display_count", keyboardPromptTwoDisplayCount);
        editor.apply();
    }

    public int getKeyboardPromptThreeDisplayCount() {
        return preferences.getInt("keyboard_prompt_three_display_count", 0);
    }

    public void setKeyboardPromptThreeDisplayCount(int keyboardPromptThreeDisplayCount) {
        editor.putInt("keyboard_prompt_three_display_count", keyboardPromptThreeDisplayCount);
        editor.apply();
    }

    public int getKeyboardPromptFourDisplayCount() {
        return preferences.getInt("keyboard_prompt_four_display_count", 0);
    }

    public void setKeyboardPromptFourDisplayCount(int keyboardPromptFourDisplayCount) {
        editor.putInt("keyboard_prompt_four_display_count", keyboardPromptFourDisplayCount);
        editor.apply();
    }

    /**
     * In-app head and story prompts keep their own counts and payloads, separate from all four
     * keyboard slots.
     */
    public int getInAppPromptHeadDisplayCount() {
        return preferences.getInt("in_app_prompt_head_display_count", 0);
    }

    public void setInAppPromptHeadDisplayCount(int inAppPromptHeadDisplayCount) {
        editor.putInt("in_app_prompt_head_display_count", inAppPromptHeadDisplayCount);
        editor.apply();
    }

    public int getInAppPromptStoryDisplayCount() {
        return preferences.getInt("in_app_prompt_story_display_count", 0);
    }

    public void setInAppPromptStoryDisplayCount(int inAppPromptStoryDisplayCount) {
        editor.putInt("in_app_prompt_story_display_count", inAppPromptStoryDisplayCount);
        editor.apply();
    }
}

/*
 * Keeps a typed-word counter, the most used language and four flags that let prompts show, all in
 * one SharedPreferences file reached through a single lazily built instance. Every setter stages
 * its value on one shared editor, which getEditor() exposes. Only setMostUsedLanguage applies that
 * editor, and its apply also writes whatever else is pending.
 */
package com.quadarix.bobbleapp.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;

public class KeyboardUsagePref {
    private static volatile KeyboardUsagePref instance;
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    private KeyboardUsagePref() {
        preferences = BobbleApp.getInstance().getMigratedPreferences(BobbleApp.getInstance(), "keyboard_usage_pref", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * Uses double-checked locking: the volatile field makes the instance built inside the lock
     * visible to threads that skip the lock.
     */
    public static KeyboardUsagePref getInstance() {
        if(instance == null) {
            synchronized (KeyboardUsagePref.class){
                if(instance == null) {
                    instance = new KeyboardUsagePref();
                }
            }
        }
        return instance;
    }

    /**
     * Callers use this to apply() puts staged by setters that do not apply themselves.
     */
    public SharedPreferences.Editor getEditor() {return editor;}

    /**
     * Not applied here, so getFontTypedWordCount keeps returning the old value (0 if never
     * written) until the editor is applied.
     */
    public void setFontTypedWordCount(long wordCount){
        editor.putLong("font_typed_word_count", wordCount);
    }
    public long getFontTypedWordCount(){
        return preferences.getLong("font_typed_word_count", 0);
    }
    public void setMostUsedLanguage(String localeCode){
        editor.putString("most_used_language", localeCode);
        editor.apply();
    }
    public String getMostUsedLanguage(){
        return preferences.getString("most_used_language", "");
    }
    public void setMostUsedLanguageName(String locale_name){
        editor.putString("most_used_language_name", locale_name);
    }
    public String getMostUsedLanguageName(){
        return preferences.getString("most_used_language_name", "");
    }

    public void setCanShowFontPrompt(boolean canShowFontPrompt){
        editor.putBoolean("can_show_font_prompt", canShowFontPrompt);
    }
    /**
     * Every prompt flag defaults to true, so a prompt may show until its flag is set to false and
     * applied.
     */
    public boolean getCanShowFontPrompt(){
        return preferences.getBoolean("can_show_font_prompt", true);
    }
    public void setCanShowContentPrompt(boolean canShowContentPrompt){
        editor.putBoolean("can_show_content_prompt", canShowContentPrompt);
    }
    public boolean getCanShowContentPrompt(){
        return preferences.getBoolean("can_show_content_prompt", true);
    }
    public void setCanShowThemePrompt(boolean canShowThemePrompt){
        editor.putBoolean("can_show_theme_prompt", canShowThemePrompt);
    }
    public boolean getCanShowThemePrompt(){
        return preferences.getBoolean("can_show_theme_prompt", true);
    }
    public void setCanShowLangPrompt(boolean canShowLangPrompt){
        editor.putBoolean("can_show_lang_prompt", canShowLangPrompt);
    }
    public boolean getCanShowLangPrompt(){
        return preferences.getBoolean("can_show_lang_prompt", true);
    }
}

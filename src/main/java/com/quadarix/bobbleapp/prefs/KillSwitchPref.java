package com.quadarix.bobbleapp.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.util.Logger;

/**
 * Feature switches stored in "bobble_kill_switch_prefs", sharing one editor. Some setters apply at
 * once, while others only stage until apply() is called. An immediate apply also commits anything
 * already staged.
 */
public class KillSwitchPref {
    private static KillSwitchPref instance;
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    private KillSwitchPref() {
        preferences = BobbleApp.getInstance().getMigratedPreferences(BobbleApp.getInstance(), "bobble_kill_switch_prefs", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static synchronized KillSwitchPref getInstance() {
        if(instance == null) {
            instance = new KillSwitchPref();
        }
        return instance;
    }

    /**
     * Commits all staged switches. The editor is only null before the singleton is first built.
     */
    public void apply() {
        if (editor != null) {
            Logger.log("KillSwitchPref","KillSwitchPrefs apply");
            editor.apply();
        }
    }

    /**
     * The value is unboxed, so passing null throws NullPointerException.
     */
    public void setFirebaseEventLogging(Boolean value) {
        editor.putBoolean("enable_firebase_event_logging",value);
    }

    public Boolean getFirebaseEventLogging() {
        // When a switch was never stored, its default decides. The defaults are true for Firebase
        // logging, direct sharing, transliteration, bigmoji, AI prediction and the store UI, and
        // false for the others.
        return preferences.getBoolean("enable_firebase_event_logging",true);
    }

    public boolean getDirectAnimationSharing() {
        return preferences.getBoolean("enable_direct_animation_sharing",true);
    }

    public void setDirectAnimationSharing(boolean value) {
        editor.putBoolean("enable_direct_animation_sharing",value);
    }

    public boolean getCricketScoreBarV1() {
        return preferences.getBoolean("enable_cricket_score_bar_v1",false);
    }

    public void setCricketScoreBarV1(boolean value) {
        editor.putBoolean("enable_cricket_score_bar_v1",value);
    }

    public boolean getBlsSurveys() {
        return preferences.getBoolean("enable_bls_surveys",false);
    }

    public void setBlsSurveys(boolean value) {
        editor.putBoolean("enable_bls_surveys",value);
    }

    public boolean getAdLayoutEmojiNumRow() {
        return preferences.getBoolean("ENABLE_AD_LAYOUT_EMOJI_NUM_ROW",false);
    }

    /**
     * Applies immediately, and this also writes any switches staged earlier.
     */
    public void setAdLayoutEmojiNumRow(boolean value) {
        editor.putBoolean("ENABLE_AD_LAYOUT_EMOJI_NUM_ROW",value);
        apply();
    }

    public boolean getAppnextSmartSearch() {
        return preferences.getBoolean("ENABLE_APPNEXT_SMART_SEARCH",false);
    }

    public void setAppnextSmartSearch(boolean value) {
        editor.putBoolean("ENABLE_APPNEXT_SMART_SEARCH",value);
        apply();
    }

    /**
     * @return Returns true if transliteration support is to be enabled
     */
    public boolean getWfstTransliteration() {
        return preferences.getBoolean("ENABLE_WFST_TRANSLITERATION",true);
    }

    /**
     * @param value If true transliteration support will be enabled
     */
    public void setWfstTransliteration(boolean value) {
        // Staged only. It needs apply() to persist.
        editor.putBoolean("ENABLE_WFST_TRANSLITERATION",value);
    }

    /**
     * @param value If true bigmoji suggestion will be shown
     */
    public void setBigmojiSuggestion(boolean value) {
        editor.putBoolean("ENABLE_BIGMOJI_SUGGESTION",value);
        apply();
    }

    /**
     * @return Returns true if bigmoji suggestion is enabled
     */
    public boolean getBigmojiSuggestion() {
        return preferences.getBoolean("ENABLE_BIGMOJI_SUGGESTION",true);
    }

    /**
     * @param value true to enable ai model word prediction
     */
    public void setAiModelWordPrediction(boolean value) {
        editor.putBoolean("ENABLE_AI_MODEL_WORD_PREDICTION",value);
        apply();
    }

    /**
     * @return Returns true if ai model word prediction is enabled
     */
    public boolean getAiModelWordPrediction() {
        return preferences.getBoolean("ENABLE_AI_MODEL_WORD_PREDICTION",true);
    }

    /**
     * @return Returns true if search fields english layout switch is enabled
     */
    public boolean getSearchFieldsEnglishLayoutSwitch() {
        return preferences.getBoolean("enableSearchFieldsEnglishLayoutSwitch",false);
    }
    /**
     * @param value true to enable search fields english layout switch
     */
    public void setSearchFieldsEnglishLayoutSwitch(boolean value) {
        editor.putBoolean("enableSearchFieldsEnglishLayoutSwitch",value);
        // Calls editor.apply() directly, so the log line in apply() is not written.
        editor.apply();
    }

    /**
     *
     * @param value true to use the regional locale for the app
     */
    public void setUseRegionalLocaleForApp(boolean value) {
        // Staged only. It needs apply() to persist.
        editor.putBoolean("useRegionalLocaleForApp", value);
    }

    /**
     *
     * @return Returns true if the app has to use the regional locale
     */
    public boolean getUseRegionalLocaleForApp() {
        return preferences.getBoolean("useRegionalLocaleForApp", false);
    }

    /**
     * @return Returns true if store specific UI is enabled
     */
    public boolean getStoreSpecificUi()  {
        return preferences.getBoolean("ENABLE_STORE_SPECIFIC_UI", true);
    }

    /**
     * @param value true to enable store specific UI
     */
    public void setStoreSpecificUi(boolean value)  {
       editor.putBoolean("ENABLE_STORE_SPECIFIC_UI",value);
    }

    /**
     * The value is unboxed, so passing null throws NullPointerException.
     */
    public void setPopTextShadowInPreview(Boolean value) {
        editor.putBoolean("enablePopTextShadowInPreview", value);
    }
    public boolean getTopBarLayoutSwitch(){
        return preferences.getBoolean("top_bar_layout_switch", false);
    }
    public void setTopBarLayoutSwitch(boolean value){
        editor.putBoolean("top_bar_layout_switch", value);
    }
}

/*
 * Stores layout-switch settings in one private SharedPreferences file: the chosen layout type and
 * id, whether the toggle and long-press gestures have been used, the JSON text, enabled flags,
 * shown counts and caps for their two prompts, and an icon-mapping JSON. Callers reach it through
 * getInstance, which builds the single instance lazily. Each setter writes through one shared
 * editor and applies at once. Each getter reads the same preferences and returns a fixed default
 * when the key is absent.
 */
package com.quadarix.bobbleapp.layoutswitch;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quadarix.bobbleapp.BobbleApp;

import java.util.HashMap;

public class LayoutSwitchPreferences {

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully constructed object to
     * threads that skip the synchronized block.
     */
    private static volatile LayoutSwitchPreferences instance = null;
    /**
     * Static but assigned only by the constructor; instance methods can run only after getInstance
     * has built an instance, so by then both are set.
     */
    private static SharedPreferences prefs;
    /**
     * One editor is shared by all setters, and each put is followed by apply, which updates the
     * in-memory values at once and writes to disk in the background.
     */
    private static SharedPreferences.Editor editor;


    /**
     * Private so instances come only from getInstance; it opens the file named layout_switch_prefs
     * in private mode through the application object.
     */
    private LayoutSwitchPreferences() {
        prefs = BobbleApp.getInstance().getMigratedPreferences(BobbleApp.getInstance(), "layout_switch_prefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Checks for null once without a lock as the fast path, then again inside the class lock, so
     * two threads racing on first use still build only one instance.
     */
    public static  LayoutSwitchPreferences getInstance() {
        if (null == instance) {
            synchronized (LayoutSwitchPreferences.class) {
                if (null == instance) {
                    instance = new LayoutSwitchPreferences();
                }
            }
        }
        return instance;
    }

    public void flush() {
        if(editor != null){
            editor.apply();
        }
    }

    public void setUserSelectedLayoutType(String layoutType) {
        editor.putString("user_selected_layout_type", layoutType);
        editor.apply();
    }

    public String getUserSelectedLayoutType() {
        return prefs.getString("user_selected_layout_type", "macaronic");
    }

    public void setSelectedLayoutId(long layoutId) {
        editor.putLong("user_selected_layout_id", layoutId);
        editor.apply();
    }

    public long getSelectedLayoutId() {
        // Returns -1 when no id has been saved, so a saved id of -1 reads the same as none.
        return prefs.getLong("user_selected_layout_id", -1);
    }

    public boolean isToggleUsedOnce() {
        return prefs.getBoolean("toggle_used_once", false);
    }

    public void setToggleUsedOnce(boolean isToggleUsedOnce) {
        editor.putBoolean("toggle_used_once", isToggleUsedOnce);
        editor.apply();
    }

    public void setLongPressUsedOnce(boolean setLongPressUsedOnce) {
        editor.putBoolean("long_press_used_once", setLongPressUsedOnce);
        editor.apply();
    }

    public boolean isLongPressUsedOnce() {
        return prefs.getBoolean("long_press_used_once", false);
    }

    public String getLongPressPrompt() {
        // Returns the stored prompt JSON, or a built-in default that enables the prompt, sets
        // maxCount to 3, sets both colours and gives text under the en key; the string is returned
        // as text with no parsing or checking here.
        return  prefs.getString("long_press_prompt",
                "{\n" +
                        "    \"enable\": true,\n" +
                        "    \"maxCount\": 3,\n" +
                        "    \"backgroundColor\": \"#3298F4\",\n" +
                        "    \"textColor\": \"#FFFFFF\",\n" +
                        "    \"promptText\":\n" +
                        "    {\n" +
                        "        \"en\": \"लेआउट बदलने के लिए देर तक दबाये\"\n" +
                        "    }\n" +
                        "}");
    }

    public String getTogglePrompt() {
        // Same default shape as the long-press prompt; only the prompt text differs.
        return prefs.getString("toggle_prompt",
                "{\n" +
                        "    \"enable\": true,\n" +
                        "    \"maxCount\": 3,\n" +
                        "    \"backgroundColor\": \"#3298F4\",\n" +
                        "    \"textColor\": \"#FFFFFF\",\n" +
                        "    \"promptText\":\n" +
                        "    {\n" +
                        "        \"en\": \"हिंदी मैं टाइप करे\"\n" +
                        "    }\n" +
                        "}");
    }

    /**
     * Stores the JSON exactly as given, and getTogglePrompt then returns it in place of the
     * default.
     */
    public void setTogglePrompt(String toggePromptJson) {
        editor.putString("toggle_prompt", toggePromptJson);
        editor.apply();
    }

    public void setLongPressPrompt(String longePressPromptJson) {
        editor.putString("long_press_prompt", longePressPromptJson);
        editor.apply();
    }

    /**
     * Reads the stored count, which is 0 if unset, and writes it back plus one, so the first call
     * stores 1.
     */
    public void incrementTogglePromptShownCount(){
        int togglePromptShownCount = getTogglePromptShownCount();
        togglePromptShownCount++;
        editor.putInt("toggle_prompt_shown_count", togglePromptShownCount);
        editor.apply();
    }

    public int getTogglePromptShownCount(){
        return prefs.getInt("toggle_prompt_shown_count", 0);
    }

    public void incrementLongPressPromptShownCount(){
        int longPressPromptShownCount = getLongPressPromptShownCount();
        longPressPromptShownCount++;
        editor.putInt("long_press_prompt_shown_count", longPressPromptShownCount);
        editor.apply();
    }

    public int getLongPressPromptShownCount(){
        return prefs.getInt("long_press_prompt_shown_count", 0);
    }

    public void setTogglePromptMaxShownCount(int maxTimes){
        editor.putInt("toggle_prompt_max_shown_count", maxTimes);
        editor.apply();
    }

    public void setLongPressMaxPromptShownCount(int maxTimes){
        editor.putInt("long_press_max_prompt_shown_count", maxTimes);
        editor.apply();
    }

    /**
     * Defaults to 3, the same number as maxCount in the default prompt JSON, but the two values
     * are stored under separate keys and nothing here keeps them in step.
     */
    public int getLongPressMaxPromptShownCount(){
        return prefs.getInt("long_press_max_prompt_shown_count", 3);
    }

    public int getTogglePromptMaxShownCount(){
        return prefs.getInt("toggle_prompt_max_shown_count", 3);
    }

    public void setTogglePromptEnabled(boolean isEnabled){
        editor.putBoolean("toggle_prompt_enabled", isEnabled);
        editor.apply();
    }

    public void setLongPressEnabled(boolean isEnabled){
        editor.putBoolean("long_press_enabled", isEnabled);
        editor.apply();
    }

    /**
     * Both prompt flags default to true, so prompts count as enabled until false is saved.
     */
    public boolean isLongPressEnabled(){
        return prefs.getBoolean("long_press_enabled", true);
    }

    public boolean isTogglePromptEnabled(){
        return prefs.getBoolean("toggle_prompt_enabled", true);
    }

    public String getIconMappings() {
        // Returns the stored mapping or the built-in one, a flat JSON object whose keys and values
        // are all strings, which is the shape getIconMappingsMap expects.
        return prefs.getString("icon_mappings",
                "{\"en\":\"A\",\"hi\":\"\u0905\",\"sq_AL\":\"SQ\",\"hy_AM\":\"\u0531\",\"az_AZ\":\"AZ\",\"ml\":\"\u0d2e\",\"bn_BD\":\"\u0985\",\"mr\":\"\u0905\",\"eu_ES\":\"EU\",\"bn\":\"\u0985\",\"be_BY\":\"\u0439\",\"te\":\"\u0c05\",\"bho\":\"\u0905\",\"ta\":\"\u0b85\",\"gu\":\"\u0a95\",\"pa\":\"\u0a05\",\"brx\":\"\u0905\",\"kn\":\"\u0c05\",\"bs_BA\":\"BS\",\"bg_BG\":\"\u0438\",\"my_MM\":\"\u1021\",\"ca_ES\":\"\u00c0\",\"hr_HR\":\"\u010c\",\"cs_CZ\":\"\u00c1\",\"da_DK\":\"\u00c6\",\"doi\":\"\u0905\",\"nl_NL\":\"NL\",\"et_EE\":\"\u00c4\",\"fi_FI\":\"\u00c5\",\"fr_FR\":\"\u00c0\",\"gl_ES\":\"\u00d1\",\"ka_GE\":\"\u10d0\",\"as\":\"\u0985\",\"or\":\"\u0b05\",\"de_DE\":\"\u00df\",\"el_GR\":\"\u03b1\",\"ha_NG\":\"\u0181\",\"iw_IL\":\"\u05d0\",\"hu_HU\":\"\u00c1\",\"it_IT\":\"\u00c0\",\"kk_KZ\":\"\u049a\",\"km_KH\":\"\u1780\",\"kok\":\"\u0905\",\"lv_LV\":\"\u0100\",\"lt_LT\":\"\u0104\",\"mk_MK\":\"\u0413'\",\"mai\":\"\u0905\",\"ms_MY\":\"MS\",\"mt_MT\":\"\u0126\",\"mni\":\"\u09ae\",\"mwr\":\"\u0905\",\"ne\":\"\u0905\",\"nb_NO\":\"\u00c5\",\"fa_IR\":\"\u0644\u0641\",\"pl_PL\":\"\u0104\",\"pt_BR\":\"\u00c0\",\"pt_PT\":\"\u00c0\",\"raj\":\"\u0905\",\"ro_RO\":\"\u0102\",\"ru_RU\":\"RU\",\"sa\":\"\u0905\",\"sat\":\"\u0905\",\"sr_RS\":\"\u0409\",\"sn\":\"\u0905\",\"si_LK\":\"\u0d92\",\"sk_SK\":\"\u00c1\",\"sl_SI\":\"\u010c\",\"es_ES\":\"\u00d1\",\"es_US\":\"\u00d1\",\"sv_SE\":\"\u00c5\",\"ta_LK\":\"\u0b85\",\"th_TH\":\"\u0e30\",\"tr_TR\":\"\u011e\",\"uk_UA\":\"\u0490\",\"ur_PK\":\"\u0627\u062f\",\"uz_UZ\":\"O\u02bb\",\"ur\":\"\u0627\u062f\",\"ar\":\"\u0627\u062f\",\"ks\":\"\u0905\",\"ne_NP\":\"\u0905\"}");
    }


    public void setIconMappings(String iconMappingsJson) {
        // Replaces the whole mapping with no merge against the default, so keys left out of the
        // new JSON no longer appear in getIconMappingsMap.
        editor.putString("icon_mappings", iconMappingsJson);
        editor.apply();
    }

    /**
     * Parses getIconMappings with the app's shared Gson. The anonymous TypeToken subclass keeps
     * the HashMap<String, String> type arguments that erasure would drop, so Gson builds that map
     * type rather than its own default. A stored string that isn't valid JSON makes Gson throw
     * JsonSyntaxException.
     */
    public HashMap<String, String> getIconMappingsMap() {

        Gson gson = BobbleApp.getInstance().getGson();
        return gson.fromJson(getIconMappings(), new TypeToken<HashMap<String, String>>() {
        }.getType());
    }
}

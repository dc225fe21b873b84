/*
 * Stores language settings in one SharedPreferences file, ai_language_prefs, behind a lazily
 * created singleton. Setters only stage values on one shared editor, and most stay unsaved until
 * someone calls apply(), which writes every staged change from all callers together; the
 * regional-language setters and setLayoutSuggestionList apply at once. Getters read the
 * preferences directly, so they do not see staged values. Layout lists and suggestion maps are
 * kept as Gson JSON strings, and the layout-id getters fall back to resource arrays when no map is
 * stored.
 */
package com.quadarix.bobbleapp.languages;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.util.Logger;
import com.quadarix.bobbleapp.util.StringUtils2;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LanguagePrefs {

    private static LanguagePrefs instance = null;
    /**
     * Static, but set only by the constructor, so they hold values only after getInstance has run
     * once.
     */
    private static SharedPreferences prefs = null;
    private static SharedPreferences.Editor editor = null;

    private LanguagePrefs() {
        prefs = BobbleApp.getInstance().getMigratedPreferences(BobbleApp.getInstance(), "ai_language_prefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static synchronized LanguagePrefs getInstance() {
        if (instance == null) {
            instance = new LanguagePrefs();
        }
        return instance;
    }
    /**
     * Writes everything staged on the shared editor since the last apply, by any caller; the save
     * to disk is asynchronous while the in-memory preferences update at once.
     */
    public void apply() {
        if (null != editor) {
            Logger.log("LanguagePrefs", "LanguagePrefs apply");
            editor.apply();
        }
    }


    private String getEnabledLayoutsJson() {
        return prefs.getString("enabled_layouts", "");
    }

    public List<LayoutsModel> loadEnabledLayouts() {
        Gson gson = BobbleApp.getInstance().getGson();
        Type listType = new TypeToken<List<LayoutsModel>>() {
        }.getType();
        // Nothing stored yields an empty string, which Gson turns into null, hence the empty-list
        // fallback.
        List<LayoutsModel> layoutsModels = gson.fromJson(getEnabledLayoutsJson(), listType);
        if (layoutsModels == null)
            return new ArrayList<>();
        return layoutsModels;
    }

    /**
     * Only stages the JSON; it is not saved unless apply() runs afterwards.
     */
    public void saveEnabledLayouts(List<LayoutsModel> layoutsModels) {
        Gson gson = BobbleApp.getInstance().getGson();
        String layoutsJson = gson.toJson(layoutsModels);
        editor.putString("enabled_layouts", layoutsJson);
    }

    /**
     * A stored suggestion map for language id 184 takes priority and its keys are returned with
     * the Boolean values ignored; only when no map is stored are the resource ids used. A stored
     * {} yields an empty list, not the fallback.
     */
    public List<Long> getEnglishLayoutIds() {
        List<Long> layoutIds = new ArrayList<>();
        Context context = BobbleApp.getInstance().getApplicationContext();
        Map <Long,Boolean>layoutIdsMap = LanguagePrefs.getInstance().getLayoutSuggestionMap(184);
        if (layoutIdsMap != null) {
            layoutIds.addAll(layoutIdsMap.keySet());
            return layoutIds;
        }
        int[] englishLayoutIds = context.getResources().getIntArray(R.array.onboarding_english_layout_ids);
        for (int layoutId : englishLayoutIds) {
            layoutIds.add((long) layoutId);
        }
        return layoutIds;
    }

    public List<Long> getDefaultEnglishLayoutIds() {
        return getEnglishLayoutIds();
    }

    /**
     * position picks one entry of the typed array, each entry naming an int array of layout ids,
     * so position 2 returns the ids of the third entry; an out-of-range position or an entry with
     * no resource gives an empty list.
     */
    public List<Long> getRegionalLayoutIds(int position, long languageId) {
        List<Long> layoutIds = new ArrayList<>();
        Context context = BobbleApp.getInstance().getApplicationContext();
        Map <Long,Boolean>layoutIdsMap = LanguagePrefs.getInstance().getLayoutSuggestionMap(languageId);
        if (layoutIdsMap != null) {
            layoutIds.addAll(layoutIdsMap.keySet());
            return layoutIds;
        }
        Resources resources = context.getResources();
        if (null == resources) {
            return layoutIds;
        }
        TypedArray typedArray = resources.obtainTypedArray(R.array.onboarding_regional_layout_ids);
        int length = typedArray.length();
        for (int i = 0; i < length; i++) {
            int resId = typedArray.getResourceId(i, 0);
            if (resId > 0 && i == position) {
                int[] regionalLayoutIds = resources.getIntArray(resId);
                for (int layoutId : regionalLayoutIds) {
                    layoutIds.add((long) layoutId);
                }
                // A TypedArray must be recycled after use, so both exits recycle it.
                typedArray.recycle();
                return layoutIds;
            }
        }
        typedArray.recycle();
        return layoutIds;
    }

    public void setMergedWordPredictionUri(String uri) {
        editor.putString("merged_word_prediction_uri", uri);
    }

    public String getMergedWordPredictionUri() {
        return prefs.getString("merged_word_prediction_uri", null);
    }

    public String getMergedWordPredictionUrl() {
        return prefs.getString("merged_word_prediction_url", null);
    }


    public void setOnboardingEnabledLayouts(String layouts) {
        editor.putString("onboarding_enabled_layouts", layouts);
    }

    public void setOnboardingEnglishLayouts(String layouts) {
        editor.putString("onboarding_enabled_english_layouts", layouts);
    }

    public void setOnboardingOtherLayouts(String layouts) {
        editor.putString("onboarding_enabled_other_layouts", layouts);
    }

    public void setLanguageSeeded(boolean isSeeded) {
        editor.putBoolean("is_language_seeded", isSeeded);
    }

    public boolean isLanguageSeeded() {
        return prefs.getBoolean("is_language_seeded", false);
    }

    public void setLanguageMigrated(boolean isLanguageMigrated) {
        editor.putBoolean("is_language_migrated", isLanguageMigrated);
    }

    public boolean isLanguageMigrated() {
        return prefs.getBoolean("is_language_migrated", false);
    }

    public void setEmojiMappingUpdated(long languageId, boolean isUpdated) {
        editor.putBoolean("is_emoji_mapping_updated_" + languageId, isUpdated);
    }

    public synchronized String getMergedLatinFileId() {
        return prefs.getString("get_merged_latin_file_id", "");
    }

    public synchronized void setMergedLatinFileId(String fileId) {
        editor.putString("get_merged_latin_file_id", fileId);
    }

    public synchronized void setMergedLatinDictVersion(int version) {
        editor.putInt("merged_latin_dict_version", version);
    }

    public String getDeletedLanguageList() {
        return prefs.getString("deleted_language_list", "");
    }

    /**
     * Appends to a comma-separated list without removing duplicates: hi then bn gives hi,bn. The
     * current list is read from saved preferences, so apply() must run between two calls, or the
     * second call overwrites the first staged one.
     */
    public void addDeletedLanguage(String languageCode) {
        String deletedLanguage = getDeletedLanguageList();
        if (StringUtils2.isNotEmpty(deletedLanguage))
            languageCode = deletedLanguage + "," + languageCode;
        editor.putString("deleted_language_list", languageCode);
    }

    public void setCurrentLanguage(long languageId) {
        editor.putLong("kbCurrentLanguage", languageId);
    }

    public long getCurrentLanguage() {
        return prefs.getLong("kbCurrentLanguage", 274);
    }

    /**
     * Applying here also saves anything else staged on the shared editor.
     */
    public void setCurrentRegionalLanguageId(String regionalLanguageId) {
        editor.putString("app_current_regional_language_id",regionalLanguageId);
        apply();
    }

    public String getCurrentRegionalLanguageId() {
        return prefs.getString("app_current_regional_language_id","en");
    }

    public void setCurrentRegionalLanguageName(String regionalLanguageName) {
        editor.putString("app_current_regional_language_name", regionalLanguageName);
        apply();
    }

    public String getCurrentRegionalLanguageName(){
        return prefs.getString("app_current_regional_language_name", "English");
    }

    public int getDefaultEnglishLanguageId(){
        return prefs.getInt("default_english_language_id", 184);
    }
    public int getDefaultEnglishLayoutId(){ return prefs.getInt("default_english_layout_id", 269);}

    public void setCurrentRegionalLanguageUid(int languageId) {
        editor.putInt("app_current_regional_language_uid", languageId);
        apply();
    }

    public int getCurrentRegionalLanguageUid() {
        return prefs.getInt("app_current_regional_language_uid", LanguageUtils.getDefaultRegionalLanguageUid());
    }

    public void setOnboardingSuggestionLayouts(long languageId,String layouts) {
        editor.putString("onboarding_suggestion_layouts_"+languageId, layouts);
    }
    public void setLayoutSuggestionList(long languageId, String layouts) {
        editor.putString("layout_suggestion_list_" + languageId, layouts);
        apply();
    }
    /**
     * Expects a JSON object keyed by layout id, for example {"12":true,"15":false} gives keys 12
     * and 15; an unset key yields "" and so null, which the layout-id getters treat as having no
     * map.
     */
    public Map<Long,Boolean> getLayoutSuggestionMap(long languageId){
        String layoutList = prefs.getString("layout_suggestion_list_" + languageId,"");
        return BobbleApp.getInstance().getGson().fromJson(layoutList,new TypeToken<Map<Long,Boolean>>(){}.getType());
    }



}

/*
 * Holds the process-wide list of enabled keyboard layouts and the index of the active one. On
 * first `getInstance` it loads the list from `LanguagePrefs`, or uses a single built-in default
 * layout if none is stored. Changes to the list or the current language id are written back to
 * `LanguagePrefs`, and a newly chosen layout is pushed to `LanguageManager.applyKeyboardLanguage`.
 * Layouts of type "macaronic" are stepped over when reading the active or next layout and when
 * cycling. Only `getInstance` is synchronized; the other methods read and replace the shared list
 * and index without locking.
 */
package com.quadarix.bobbleapp.languages;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.quadarix.bobbleapp.analytics.LanguageManager;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class ActiveLanguagesHolder {

    /**
     * Never left empty by the constructor, but the setters store whatever list they are given
     * without copying it.
     */
    private List<LayoutsModel> layouts = new ArrayList<>();
    /**
     * Position in `layouts`, not a layout id. It can end up equal to `layouts.size()` after
     * `getActiveLayout` steps past a trailing macaronic layout.
     */
    private int activeIndex;
    private static ActiveLanguagesHolder instance;

    public static synchronized ActiveLanguagesHolder getInstance(){
        if (instance == null){
            instance = new ActiveLanguagesHolder();
        }
        return instance;
    }

    private ActiveLanguagesHolder(){
        Logger.log("ActiveLanguagesHolder", "constructor");
        // A null or empty stored list falls back to a one-element list holding
        // `createDefaultLayout()`.
        List<LayoutsModel> layouts = LanguagePrefs.getInstance().loadEnabledLayouts();
        if (layouts == null || layouts.size() <= 0){
            this.layouts.add(createDefaultLayout());
        }else {
            this.layouts = layouts;
        }
        syncActiveIndex();
    }


    /**
     * Points `activeIndex` at the layout whose id equals the stored current language. If no layout
     * matches, `activeIndex` keeps its old value, which is 0 right after construction.
     */
    public void syncActiveIndex(){

        int index = 0;
        long currentLangId = LanguagePrefs.getInstance().getCurrentLanguage();
            for (LayoutsModel model : layouts){
                if (currentLangId == model.getId()){
                    activeIndex = index;
                    break;
                }
                index++;
            }
    }

    /**
     * Unlike `syncActiveIndex`, this also applies the matched layout to the keyboard. An id not in
     * the list changes nothing.
     */
    public void setActiveLayoutById(long id){
        int index = 0;
        for (LayoutsModel model : layouts){
            if (id == model.getId()){
                activeIndex = index;
                LanguageManager.getInstance().applyKeyboardLanguage(model);
                break;
            }
            index++;
        }
    }

    /**
     * Selects the first layout whose language id is the default language id, stores its id as the
     * current language and applies it to the keyboard. If no layout has that language, nothing
     * changes.
     */
    public void activateCurrentLanguage(){
        int index = 0;
        for (LayoutsModel model : layouts){
            if (model.getLanguageId() != LanguageUtils.getDefaultLanguageId()){
                index++;
                continue;
            }

            LanguagePrefs.getInstance().setCurrentLanguage(model.getId());
            LanguagePrefs.getInstance().apply();
            activeIndex = index;
            LanguageManager.getInstance().applyKeyboardLanguage(model);
            break;
        }
    }

    /**
     * Same search as `activateCurrentLanguage`, but it only updates the prefs and the index
     * without calling `LanguageManager`.
     */
    public void activateDefaultLanguage(){
        int index = 0;
        for (LayoutsModel model : layouts){
            if (model.getLanguageId() == LanguageUtils.getDefaultLanguageId()){
                LanguagePrefs.getInstance().setCurrentLanguage(model.getId());
                LanguagePrefs.getInstance().apply();
                activeIndex = index;
                break;
            }
            index++;
        }
    }

    public void setLayouts(List<LayoutsModel> layouts, boolean resetActiveIndex) {
        // The `layouts` argument must be non-null, since its size is read here before anything
        // else.
        Logger.log("MergedDownload","layouts:"+layouts.size());
        if (!resetActiveIndex){
            // `getActiveLayout` may itself advance `activeIndex` past a macaronic layout, so the
            // id searched for is the one that method returns.
            LayoutsModel activeLayout = getActiveLayout();
            int index = 0;
            for (LayoutsModel model : layouts){
                if (model.getId() == activeLayout.getId()){
                    activeIndex = index;
                    break;
                }
                index++;
            }
            this.layouts = layouts;
            // If the old active id was not found in the new list, `activeIndex` still holds its
            // old position, which may now point at a different layout, so it falls back to 0.
            if (getActiveLayout().getId() != activeLayout.getId()){
                activeIndex = 0;
            }
        }else{
            this.layouts = layouts;
            activeIndex = 0;
        }

        LanguageManager.getInstance().applyKeyboardLanguage(getActiveLayout());
        LanguagePrefs.getInstance().saveEnabledLayouts(this.layouts);
        LanguagePrefs.getInstance().apply();
    }

    /**
     * Same as `setLayouts` with the index kept, except the layout to keep is given by id. An
     * unknown `selectedId` leaves index 0.
     */
    public void setLayoutsWithSelectedId(List<LayoutsModel> layouts, long selectedId) {
        int index = 0;
        for (LayoutsModel model : layouts){
            if (model.getId() == selectedId){
                activeIndex = index;
                break;
            }
            index++;
        }
        this.layouts = layouts;
        if (getActiveLayout().getId() != selectedId){
            activeIndex = 0;
        }

        LanguageManager.getInstance().applyKeyboardLanguage(getActiveLayout());
        LanguagePrefs.getInstance().saveEnabledLayouts(this.layouts);
        LanguagePrefs.getInstance().apply();
    }

    public List<LayoutsModel> getLayouts() {
        return layouts;
    }

    public LayoutsModel getActiveLayout(){
        // Reading the active layout can move `activeIndex` forward by one. For example, with two
        // layouts and index 1 macaronic, `activeIndex` becomes 2, the range check below fails, and
        // a fresh default layout is returned.
        if (activeIndex >= 0 && activeIndex<layouts.size()) {
            // Currently if the active layout is macaronic, skip macaronic layout and go to next valid layout.
            if (layouts.get(activeIndex).getType().equalsIgnoreCase("macaronic")) {
                activeIndex++;
            }
        }
        if (activeIndex >= 0 && activeIndex<layouts.size()){
            return layouts.get(activeIndex);
        }else{
            return createDefaultLayout();
        }
    }

    /** The active layout, as the Kotlin callers read it (currentActiveLayout). */
    public LayoutsModel getCurrentActiveLayout() {
        return getActiveLayout();
    }

    public LayoutsModel getNextLayout(){
        if (layouts != null && layouts.size() > 0) {
            // Wraps around: with 3 layouts and `activeIndex` 2, `index` becomes 0. If layout 0 is
            // macaronic, `index` becomes 1. Unlike `getActiveLayout`, this does not change
            // `activeIndex`.
            int index = (activeIndex + 1) % layouts.size();
            if (index >= 0 && index < layouts.size()) {
                // Currently if the layout(index) is macaronic, skip macaronic layout and go to next valid layout.
                if (layouts.get(index).getType().equalsIgnoreCase("macaronic")) {
                    index++;
                }
            }
            if (index >= 0 && index < layouts.size()) {
                return layouts.get(index);
            }
        }
        // Returned for an empty list, or when the skipped macaronic layout was the last one.
        return createDefaultLayout();
    }

    public void switchToNextLayout() {
        if (layouts != null && layouts.size() > 0) {
            // Both steps wrap modulo the size. With 3 layouts at index 1, the move goes to 2, and
            // if that layout is macaronic, it goes on to 0. Only a single macaronic layout is
            // stepped over.
            activeIndex = (activeIndex + 1) % layouts.size();
            // Currently if the active layout is macaronic, skip macaronic layout and go to next valid layout.
            if (layouts.get(activeIndex).getType().equalsIgnoreCase("macaronic")) {
                activeIndex = (activeIndex + 1) % layouts.size();
            }
            // Only the prefs are updated here. `LanguageManager.applyKeyboardLanguage` is not
            // called.
            LanguagePrefs.getInstance().setCurrentLanguage(layouts.get(activeIndex).getId());
            LanguagePrefs.getInstance().apply();
        }
    }

    /**
     * True when some layout belongs to a language other than the default and is not macaronic.
     */
    public boolean hasNonMacaronicLayout() {
        List<LayoutsModel> layouts = getLayouts();
        for (LayoutsModel layout : layouts) {
            if (layout.getLanguageId() != LanguageUtils.getDefaultLanguageId() && !layout.getType().equalsIgnoreCase("macaronic")) {
                return true;
            }
        }
        return false;
    }

    public void updateLanguage(LayoutsModel layoutsModel) {
        Logger.log("MergedDownload","updateLanguage:"+layoutsModel.getId());
        // A new model built from the active layout before any replacement, later passed to
        // `KeyboardSwitcher` as the old layout.
        LayoutsModel activeLayout = new LayoutsModel(getActiveLayout());
        boolean updated = false;

        LayoutsModel toBeUpdated = null;
        for (int i = 0; i < layouts.size(); i++) {
            LayoutsModel layout = layouts.get(i);
            // Does not depend on `i`, so `updated` ends up true exactly when the list is non-empty
            // and the active layout's language equals the incoming one.
            if (activeLayout.getLanguageId() == layoutsModel.getLanguageId()) {
                updated = true;
            }
            // Every layout sharing the incoming language gets its resource URIs and version
            // overwritten, not only the one with the same id.
            if (layout.getLanguageId() == layoutsModel.getLanguageId()){
                layout.setDictionaryUri(layoutsModel.getDictionaryUri());
                layout.setKeywordEmojiMappingUri(layoutsModel.getKeywordEmojiMappingUri());
                layout.setLatinKeywordEmojiMappingUri(layoutsModel.getLatinKeywordEmojiMappingUri());
                layout.setTransliterationRegexMappingUri(layoutsModel.getTransliterationRegexMappingUri());
                layout.setTransliterationMappingUri(layoutsModel.getTransliterationMappingUri());
                layout.setMergedDictionaryUri(layoutsModel.getMergedDictionaryUri());
                layout.setEmojiSuggestionModelResourcesFileUri(layoutsModel.getEmojiSuggestionModelResourcesFileUri());
                layout.setWordPredictionModelResourcesFileUri(layoutsModel.getWordPredictionModelResourcesFileUri());
                layout.setAppnextBrowserCategoryMappingURI(layoutsModel.getAppnextBrowserCategoryMappingURI());
                layout.setAppnextPlaystoreCategoryMappingURI(layoutsModel.getAppnextPlaystoreCategoryMappingURI());
                layout.setAppnextBrowserCategoryDictionaryURI(layoutsModel.getAppnextBrowserCategoryDictionaryURI());
                layout.setAppnextPlaystoreCategoryDictionaryURI(layoutsModel.getAppnextPlaystoreCategoryDictionaryURI());
                layout.setTransliterationModelURI(layoutsModel.getTransliterationModelURI());
                layout.setCurrentVersion(layoutsModel.getCurrentVersion());
                layout.setMergedWordPredictionModelResourcesFileUri(layoutsModel.getMergedWordPredictionModelResourcesFileUri());
            }
            // The layout with the same id is replaced outright by the incoming object, after its
            // fields were copied above.
            if (layout.getId() == layoutsModel.getId()) {
                toBeUpdated = layoutsModel;
                layouts.set(i, toBeUpdated);
            }
        }


        // Passes the same list back in, so the active layout is found again by id and the new list
        // is applied and saved.
        setLayouts(layouts, false);
        if (updated) {
            KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
            if (keyboardSwitcher != null) {
                if (activeLayout.getLanguageId() == layoutsModel.getLanguageId()) {
                    keyboardSwitcher.updateLanguage(activeLayout, layoutsModel);
                }
            }
        }
    }

    /**
     * Fallback used for an empty stored list and for out-of-range indexes. Each call builds a new
     * object.
     */
    public LayoutsModel createDefaultLayout(){
        LayoutsModel m = new LayoutsModel();
        m.setId(LanguageUtils.getDefaultLayoutId());
        m.setLanguageId(LanguageUtils.getDefaultLanguageId());
        m.setType("inscript");
        m.setIdentifier("qwerty");
        m.setLanguageCode("en_LK");
        m.setLanguageLocale("en_LK");
        return m;
    }

    /**
     * Changes the models in place for every layout of that language, without saving to prefs or
     * notifying the keyboard.
     */
    public void updateTransliterationAlgoUsageOrders(LayoutsModel layoutsModel) {
        List<LayoutsModel> layouts = getLayouts();
        for (LayoutsModel model : layouts) {
            if (model.getLanguageId() == layoutsModel.getLanguageId()) {
                model.setTransliterationAlgoUsageOrders(layoutsModel.getTransliterationAlgoUsageOrders());
            }
        }
    }

    /**
     * Updates every layout of that language in place. `KeyboardSwitcher` is told only when the
     * active layout shares that language and a switcher instance exists.
     */
    public void updateDecayMinThreshold(LayoutsModel layoutsModel) {
        LayoutsModel activeLayout = getActiveLayout();
        List<LayoutsModel> layouts = getLayouts();
        for (LayoutsModel model : layouts) {
            if (model.getLanguageId() == layoutsModel.getLanguageId()) {
                model.setPersonalizedDictionaryDecayMinThreshold(layoutsModel.getPersonalizedDictionaryDecayMinThreshold());
            }
        }
        if (activeLayout.getLanguageId() == layoutsModel.getLanguageId()) {
            KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
            if (keyboardSwitcher != null) {
                if (activeLayout.getLanguageId() == layoutsModel.getLanguageId()) {
                    keyboardSwitcher.updateDecayMinThreshold(layoutsModel.getPersonalizedDictionaryDecayMinThreshold());
                }
            }
        }
    }
}

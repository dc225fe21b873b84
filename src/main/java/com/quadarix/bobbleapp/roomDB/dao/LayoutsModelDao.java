/*
 * Declares the storage operations on keyboard layout rows, grouped by how each one picks its rows.
 * Insert, update and delete take whole LayoutsModel objects. The per-file location and version
 * setters take a language id. The replace methods take a search and replacement string pair. The
 * download flag and the lookups take single ids or id lists. Every read returns a list, including
 * the one keyed by a single id.
 */
package com.quadarix.bobbleapp.roomDB.dao;

import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;

import java.util.List;

/**
 * Room DAO of the LayoutsModel table: the keyboard layouts of each language and where their
 * downloaded resources are stored. LayoutsModelDaoImpl implements it.
 */
public interface LayoutsModelDao {

    void insert(LayoutsModel layoutsModel);
    /**
     * Returns one long per given layout, as a primitive array, where insert returns nothing.
     */
    long[] insertAndReturnIds(List<LayoutsModel> layoutsModelList);
    int delete(LayoutsModel layoutsModel);
    int update(LayoutsModel layoutsModel);
    /**
     * Takes the flag before the id, while updateDownloadedForIds takes the ids before the flag;
     * the differing parameter types keep a swapped call from compiling.
     */
    void updateDownloaded(boolean status, long id);
    int updateCurrentPosition(long languageId, long currentPosition);
    /**
     * This and the other update methods taking a languageId are keyed by the language, not by a
     * layout's own id; LayoutsModel repeats language fields on every layout of that language.
     */
    void updateDictionaryUri(long languageId, String uri);
    void updateKeywordEmojiMappingUri(long languageId, String uri);
    void updateLatinKeywordEmojiMappingUri(long languageId, String uri);
    void updateTransliterationMappingUri(long languageId, String uri);
    void updateTransliterationModelUri(long languageId, String uri);
    void updateTransliterationRegexMappingUri(long languageId, String uri);
    void updateMergedDictionaryUri(long languageId, String uri);
    void updateEmojiSuggestionModelResourcesFileUri(long languageId, String uri);
    void updateCombinedEmojiSuggestionModelResourcesFileUri(long languageId, String uri);
    void updateWordPredictionModelResourcesFileUri(long languageId, String uri);
    void updateLocalVersion(long languageId, int localVersion);
    void updateAppnextBrowserCategoryMappingUri(long languageId, String uri);
    void updateAppnextPlaystoreCategoryMappingUri(long languageId, String uri);
    void updateAppnextBrowserCategoryDictionaryUri(long languageId, String uri);
    void updateAppnextPlaystoreCategoryDictionaryUri(long languageId, String uri);
    /**
     * The replace methods take no id or language, so their parameters alone do not limit which
     * rows they touch; each names the one stored location field it works on.
     */
    void replaceDictionaryUri(String search, String replacement);
    void replaceKeywordEmojiMappingUri(String search, String replacement);
    void replaceLatinKeywordEmojiMappingUri(String search, String replacement);
    void replaceTransliterationRegexMappingUri(String search, String replacement);
    void replaceTransliterationMappingUri(String search, String replacement);
    void replaceTransliterationCharacterMappingUri(String search, String replacement);
    void replaceMergedDictionaryUri(String search, String replacement);
    void replaceCombinedEmojiSuggestionModelResourcesFileUri(String search, String replacement);
    void replaceEmojiSuggestionModelResourcesFileUri(String search, String replacement);
    void replaceWordPredictionModelResourcesFileUri(String search, String replacement);
    void replaceAppnextPlaystoreCategoryMappingUri(String search, String replacement);
    void replaceAppnextBrowserCategoryMappingUri(String search, String replacement);
    void replaceAppnextPlaystoreCategoryDictionaryUri(String search, String replacement);
    void replaceAppnextBrowserCategoryDictionaryUri(String search, String replacement);
    void replaceTransliterationModelUri(String search, String replacement);
    void updateMergedWordPredictionModelResourcesFileUri(long languageId, String uri);
    List<LayoutsModel> getDownloadedLayouts(boolean downloaded);
    /**
     * Two flags are matched together, in the order suggested then downloaded.
     */
    List<LayoutsModel> getSuggestedDownloadedLayouts(boolean suggested, boolean downloaded);
    List<LayoutsModel> getLayoutsByLanguageOrderedByTimestamp(long languageId);
    List<LayoutsModel> getLayoutsByIds(List<Long> keys);
    List<LayoutsModel> getAllLayouts();
    /**
     * Returns a list although it takes a single id, so callers read its first element and must
     * handle the case where the list is empty.
     */
    List<LayoutsModel> getLayoutById(long id);
    List<LayoutsModel> getLayoutsForLanguage(long languageId);
    List<LayoutsModel> getNonMacaronicLayoutsForLanguage(long languageId);
    void updateDownloadedForIds(List<Long> ids, boolean status);
}

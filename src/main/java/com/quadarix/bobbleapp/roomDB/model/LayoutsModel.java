/*
 * Holds every stored property of one keyboard layout as plain fields with getters and setters. It
 * also has a copy constructor, a handful of type tests, and a factory that builds a layout from
 * the downloaded language schema. Most resource files get a group of fields: a URL from the
 * schema, a location field with no schema source, and for some a checksum. fromLanguageLayout
 * fills only the schema side, leaving download state, local locations and every appnext field at
 * their defaults.
 */
package com.quadarix.bobbleapp.roomDB.model;

import com.quadarix.bobbleapp.languages.data.network.model.ApiKeyboardLanguages;
import com.quadarix.bobbleapp.languages.data.network.model.ApiLanguageLayouts;

import java.util.ArrayList;
import java.util.List;

/**
 * One keyboard layout of a language, as the LayoutsModel table stores it (one field a column, in
 * the table's column order). The language's own data (its id, name, code and resource files)
 * is repeated on each of its layouts.
 */
public class LayoutsModel {
    /**
     * The row key; fromLanguageLayout takes it from the layout's id and the copy constructor keeps
     * it, so a copy still carries the same key.
     */
    private long id;
    /**
     * Shared by all layouts of one language; the DAO's per-language methods take this value as
     * their key.
     */
    private long languageId;
    private String languageName;
    /**
     * Name, locale and code are copied from the language by fromLanguageLayout, so they repeat on
     * each of its layouts.
     */
    private String languageLocale;
    private String languageCode;
    /**
     * currentVersion comes from the layout schema, while localVersion is not set by
     * fromLanguageLayout, so it starts at 0 there and changes through setLocalVersion.
     */
    private int currentVersion;
    private int localVersion;
    /**
     * Compared case-insensitively by the five mode tests near the end of the class; a null type
     * makes all of them false.
     */
    private String type;
    /**
     * Read by isQwerty, independently of type.
     */
    private String identifier;
    /**
     * Short name, full name and description belong to the layout and are copied from it by
     * fromLanguageLayout.
     */
    private String shortName;
    private String fullName;
    private String description;
    /**
     * Default suggestions are a single String taken from the language, kept in whatever form the
     * schema supplies.
     */
    private String defaultSuggestions;
    /**
     * Here and for the keyword-emoji and transliteration files below, the URL field is filled from
     * the language schema, the Uri field has no schema source, and a checksum field, where one
     * exists, also comes from the schema.
     */
    private String dictionaryURL;
    private String dictionaryUri;
    private String dictionaryFileChecksum;
    private String keywordEmojiMappingURL;
    private String keywordEmojiMappingUri;
    private String latinKeywordEmojiMappingURL;
    private String latinKeywordEmojiMappingUri;
    private String transliterationRegexMappingURL;
    private String transliterationRegexMappingUri;
    private String transliterationMappingURL;
    private String transliterationMappingUri;
    private String transliterationMappingFileChecksum;
    private String transliterationCharacterMappingURL;
    private String transliterationCharacterMappingUri;
    private String transliterationCharacterMappingFileChecksum;
    /**
     * The merged dictionary has a location and a checksum but no URL, and fromLanguageLayout sets
     * neither field.
     */
    private String mergedDictionaryUri;
    private String mergedDictionaryFileChecksum;
    /**
     * Not copied from the schema, so false in any layout fromLanguageLayout builds; its accessors
     * are isDownloaded and setDownloaded.
     */
    private boolean isDownloaded;
    /**
     * isPopular, autoSelect, autoDownload and isSuggested come from the layout, not from the
     * language.
     */
    private boolean isPopular;
    /**
     * An ordering value, stored as given from the position argument of fromLanguageLayout.
     */
    private int currentPosition;
    private boolean autoSelect;
    private boolean autoDownload;
    /**
     * shortcuts and characterIdentifier are language fields stored as single Strings.
     */
    private String shortcuts;
    /**
     * Not set by fromLanguageLayout, so it is 0 in the layouts that method builds.
     */
    private long localTimestamp;
    private boolean isSuggested;
    private String characterIdentifier;
    /**
     * The emoji suggestion model has a URL from the language schema and a local Uri; the combined
     * model below it has a Uri only.
     */
    private String emojiSuggestionModelResourcesFileURL;
    private String emojiSuggestionModelResourcesFileUri;
    private String combinedEmojiSuggestionModelResourcesFileUri;
    /**
     * Word prediction has a URL and checksum from the schema, and the checksum's name lacks the
     * word Model; the Uri has no schema source, and the merged model further down has a Uri only.
     */
    private String wordPredictionModelResourcesFileURL;
    private String wordPredictionModelResourcesFileUri;
    private String wordPredictionResourcesFileChecksum;
    /**
     * Four appnext resources, each with a URL, a URI and a checksum. fromLanguageLayout sets none
     * of these twelve fields, so all are null in the layouts it builds. Unlike the fields above,
     * these spell the location suffix URI in capitals, and their accessor names follow that
     * spelling.
     */
    private String appnextPlaystoreCategoryMappingURL;
    private String appnextPlaystoreCategoryMappingURI;
    private String appnextPlaystoreCategoryMappingFileChecksum;
    private String appnextBrowserCategoryMappingURL;
    private String appnextBrowserCategoryMappingURI;
    private String appnextBrowserCategoryMappingFileChecksum;
    private String appnextPlaystoreCategoryDictionaryURL;
    private String appnextPlaystoreCategoryDictionaryURI;
    private String appnextPlaystoreCategoryDictionaryFileChecksum;
    private String appnextBrowserCategoryDictionaryURL;
    private String appnextBrowserCategoryDictionaryURI;
    private String appnextBrowserCategoryDictionaryFileChecksum;
    /**
     * The URL is copied from the layout rather than the language; the URI has no schema source.
     */
    private String transliterationModelURL;
    private String transliterationModelURI;
    /**
     * Copied from the language by fromLanguageLayout; 0 when unset.
     */
    private int personalizedDictionaryDecayMinThreshold;
    /**
     * The field is spelled previewImageUrl while its accessors are getPreviewImageURL and
     * setPreviewImageURL, so a search by one spelling misses the other.
     */
    private String previewImageUrl;
    private String darkModePreviewImageURL;
    /**
     * Kept by reference: the setter and fromLanguageLayout store the list they are given, so a
     * layout built from the schema shares its list with the API object and the getter hands out
     * that same list. The copy constructor is the one place that makes a new list.
     */
    private List<String> transliterationAlgoUsageOrders;
    private String mergedWordPredictionModelResourcesFileUri;

    /**
     * Leaves every field at its Java default: null references, 0 numbers and false flags.
     */
    public LayoutsModel() {
    }

    /**
     * Sets only the key; fromLanguageLayout starts from this before filling the other fields.
     */
    public LayoutsModel(long id) {
        this.id = id;
    }

    /** A copy of the other layout, field by field. */
    public LayoutsModel(LayoutsModel other) {
        // other must not be null. Each field except the algorithm order list is assigned directly,
        // and Strings cannot change, so only that list needs the separate copy made below.
        this.id = other.id;
        this.languageId = other.languageId;
        this.languageName = other.languageName;
        this.languageLocale = other.languageLocale;
        this.languageCode = other.languageCode;
        this.currentVersion = other.currentVersion;
        this.localVersion = other.localVersion;
        this.type = other.type;
        this.identifier = other.identifier;
        this.shortName = other.shortName;
        this.fullName = other.fullName;
        this.description = other.description;
        this.defaultSuggestions = other.defaultSuggestions;
        this.dictionaryURL = other.dictionaryURL;
        this.dictionaryUri = other.dictionaryUri;
        this.dictionaryFileChecksum = other.dictionaryFileChecksum;
        this.keywordEmojiMappingURL = other.keywordEmojiMappingURL;
        this.keywordEmojiMappingUri = other.keywordEmojiMappingUri;
        this.latinKeywordEmojiMappingURL = other.latinKeywordEmojiMappingURL;
        this.latinKeywordEmojiMappingUri = other.latinKeywordEmojiMappingUri;
        this.transliterationRegexMappingURL = other.transliterationRegexMappingURL;
        this.transliterationRegexMappingUri = other.transliterationRegexMappingUri;
        this.transliterationMappingURL = other.transliterationMappingURL;
        this.transliterationMappingUri = other.transliterationMappingUri;
        this.transliterationMappingFileChecksum = other.transliterationMappingFileChecksum;
        this.transliterationCharacterMappingURL = other.transliterationCharacterMappingURL;
        this.transliterationCharacterMappingUri = other.transliterationCharacterMappingUri;
        this.transliterationCharacterMappingFileChecksum = other.transliterationCharacterMappingFileChecksum;
        this.mergedDictionaryUri = other.mergedDictionaryUri;
        this.mergedDictionaryFileChecksum = other.mergedDictionaryFileChecksum;
        this.isDownloaded = other.isDownloaded;
        this.isPopular = other.isPopular;
        this.currentPosition = other.currentPosition;
        this.autoSelect = other.autoSelect;
        this.autoDownload = other.autoDownload;
        this.shortcuts = other.shortcuts;
        this.localTimestamp = other.localTimestamp;
        this.isSuggested = other.isSuggested;
        this.characterIdentifier = other.characterIdentifier;
        this.emojiSuggestionModelResourcesFileURL = other.emojiSuggestionModelResourcesFileURL;
        this.emojiSuggestionModelResourcesFileUri = other.emojiSuggestionModelResourcesFileUri;
        this.combinedEmojiSuggestionModelResourcesFileUri = other.combinedEmojiSuggestionModelResourcesFileUri;
        this.wordPredictionModelResourcesFileURL = other.wordPredictionModelResourcesFileURL;
        this.wordPredictionModelResourcesFileUri = other.wordPredictionModelResourcesFileUri;
        this.wordPredictionResourcesFileChecksum = other.wordPredictionResourcesFileChecksum;
        this.appnextPlaystoreCategoryMappingURL = other.appnextPlaystoreCategoryMappingURL;
        this.appnextPlaystoreCategoryMappingURI = other.appnextPlaystoreCategoryMappingURI;
        this.appnextPlaystoreCategoryMappingFileChecksum = other.appnextPlaystoreCategoryMappingFileChecksum;
        this.appnextBrowserCategoryMappingURL = other.appnextBrowserCategoryMappingURL;
        this.appnextBrowserCategoryMappingURI = other.appnextBrowserCategoryMappingURI;
        this.appnextBrowserCategoryMappingFileChecksum = other.appnextBrowserCategoryMappingFileChecksum;
        this.appnextPlaystoreCategoryDictionaryURL = other.appnextPlaystoreCategoryDictionaryURL;
        this.appnextPlaystoreCategoryDictionaryURI = other.appnextPlaystoreCategoryDictionaryURI;
        this.appnextPlaystoreCategoryDictionaryFileChecksum = other.appnextPlaystoreCategoryDictionaryFileChecksum;
        this.appnextBrowserCategoryDictionaryURL = other.appnextBrowserCategoryDictionaryURL;
        this.appnextBrowserCategoryDictionaryURI = other.appnextBrowserCategoryDictionaryURI;
        this.appnextBrowserCategoryDictionaryFileChecksum = other.appnextBrowserCategoryDictionaryFileChecksum;
        this.transliterationModelURL = other.transliterationModelURL;
        this.transliterationModelURI = other.transliterationModelURI;
        this.personalizedDictionaryDecayMinThreshold = other.personalizedDictionaryDecayMinThreshold;
        this.previewImageUrl = other.previewImageUrl;
        this.darkModePreviewImageURL = other.darkModePreviewImageURL;
        // A new ArrayList holding the same String elements, so adding to or removing from the
        // copy's list leaves the original's untouched; a null list stays null.
        this.transliterationAlgoUsageOrders = other.transliterationAlgoUsageOrders == null ? null : new ArrayList<>(other.transliterationAlgoUsageOrders);
        this.mergedWordPredictionModelResourcesFileUri = other.mergedWordPredictionModelResourcesFileUri;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getLanguageId() {
        return languageId;
    }

    public void setLanguageId(long languageId) {
        this.languageId = languageId;
    }

    public String getLanguageName() {
        return languageName;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    public String getLanguageLocale() {
        return languageLocale;
    }

    public void setLanguageLocale(String languageLocale) {
        this.languageLocale = languageLocale;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public int getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(int currentVersion) {
        this.currentVersion = currentVersion;
    }

    public int getLocalVersion() {
        return localVersion;
    }

    public void setLocalVersion(int localVersion) {
        this.localVersion = localVersion;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDefaultSuggestions() {
        return defaultSuggestions;
    }

    public void setDefaultSuggestions(String defaultSuggestions) {
        this.defaultSuggestions = defaultSuggestions;
    }

    public String getDictionaryURL() {
        return dictionaryURL;
    }

    public void setDictionaryURL(String dictionaryURL) {
        this.dictionaryURL = dictionaryURL;
    }

    public String getDictionaryUri() {
        return dictionaryUri;
    }

    public void setDictionaryUri(String dictionaryUri) {
        this.dictionaryUri = dictionaryUri;
    }

    public String getDictionaryFileChecksum() {
        return dictionaryFileChecksum;
    }

    public void setDictionaryFileChecksum(String dictionaryFileChecksum) {
        this.dictionaryFileChecksum = dictionaryFileChecksum;
    }

    public String getKeywordEmojiMappingURL() {
        return keywordEmojiMappingURL;
    }

    public void setKeywordEmojiMappingURL(String keywordEmojiMappingURL) {
        this.keywordEmojiMappingURL = keywordEmojiMappingURL;
    }

    public String getKeywordEmojiMappingUri() {
        return keywordEmojiMappingUri;
    }

    public void setKeywordEmojiMappingUri(String keywordEmojiMappingUri) {
        this.keywordEmojiMappingUri = keywordEmojiMappingUri;
    }

    public String getLatinKeywordEmojiMappingURL() {
        return latinKeywordEmojiMappingURL;
    }

    public void setLatinKeywordEmojiMappingURL(String latinKeywordEmojiMappingURL) {
        this.latinKeywordEmojiMappingURL = latinKeywordEmojiMappingURL;
    }

    public String getLatinKeywordEmojiMappingUri() {
        return latinKeywordEmojiMappingUri;
    }

    public void setLatinKeywordEmojiMappingUri(String latinKeywordEmojiMappingUri) {
        this.latinKeywordEmojiMappingUri = latinKeywordEmojiMappingUri;
    }

    public String getTransliterationRegexMappingURL() {
        return transliterationRegexMappingURL;
    }

    public void setTransliterationRegexMappingURL(String transliterationRegexMappingURL) {
        this.transliterationRegexMappingURL = transliterationRegexMappingURL;
    }

    public String getTransliterationRegexMappingUri() {
        return transliterationRegexMappingUri;
    }

    public void setTransliterationRegexMappingUri(String transliterationRegexMappingUri) {
        this.transliterationRegexMappingUri = transliterationRegexMappingUri;
    }

    public String getTransliterationMappingURL() {
        return transliterationMappingURL;
    }

    public void setTransliterationMappingURL(String transliterationMappingURL) {
        this.transliterationMappingURL = transliterationMappingURL;
    }

    public String getTransliterationMappingUri() {
        return transliterationMappingUri;
    }

    public void setTransliterationMappingUri(String transliterationMappingUri) {
        this.transliterationMappingUri = transliterationMappingUri;
    }

    public String getTransliterationMappingFileChecksum() {
        return transliterationMappingFileChecksum;
    }

    public void setTransliterationMappingFileChecksum(String transliterationMappingFileChecksum) {
        this.transliterationMappingFileChecksum = transliterationMappingFileChecksum;
    }

    public String getTransliterationCharacterMappingURL() {
        return transliterationCharacterMappingURL;
    }

    public void setTransliterationCharacterMappingURL(String transliterationCharacterMappingURL) {
        this.transliterationCharacterMappingURL = transliterationCharacterMappingURL;
    }

    public String getTransliterationCharacterMappingUri() {
        return transliterationCharacterMappingUri;
    }

    public void setTransliterationCharacterMappingUri(String transliterationCharacterMappingUri) {
        this.transliterationCharacterMappingUri = transliterationCharacterMappingUri;
    }

    public String getTransliterationCharacterMappingFileChecksum() {
        return transliterationCharacterMappingFileChecksum;
    }

    public void setTransliterationCharacterMappingFileChecksum(String transliterationCharacterMappingFileChecksum) {
        this.transliterationCharacterMappingFileChecksum = transliterationCharacterMappingFileChecksum;
    }

    public String getMergedDictionaryUri() {
        return mergedDictionaryUri;
    }

    public void setMergedDictionaryUri(String mergedDictionaryUri) {
        this.mergedDictionaryUri = mergedDictionaryUri;
    }

    public String getMergedDictionaryFileChecksum() {
        return mergedDictionaryFileChecksum;
    }

    public void setMergedDictionaryFileChecksum(String mergedDictionaryFileChecksum) {
        this.mergedDictionaryFileChecksum = mergedDictionaryFileChecksum;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public boolean isPopular() {
        return isPopular;
    }

    public void setPopular(boolean isPopular) {
        this.isPopular = isPopular;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public boolean isAutoSelect() {
        return autoSelect;
    }

    public void setAutoSelect(boolean autoSelect) {
        this.autoSelect = autoSelect;
    }

    public boolean isAutoDownload() {
        return autoDownload;
    }

    public void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }

    public String getShortcuts() {
        return shortcuts;
    }

    public void setShortcuts(String shortcuts) {
        this.shortcuts = shortcuts;
    }

    public long getLocalTimestamp() {
        return localTimestamp;
    }

    public void setLocalTimestamp(long localTimestamp) {
        this.localTimestamp = localTimestamp;
    }

    public boolean isSuggested() {
        return isSuggested;
    }

    public void setSuggested(boolean isSuggested) {
        this.isSuggested = isSuggested;
    }

    public String getCharacterIdentifier() {
        return characterIdentifier;
    }

    public void setCharacterIdentifier(String characterIdentifier) {
        this.characterIdentifier = characterIdentifier;
    }

    public String getEmojiSuggestionModelResourcesFileURL() {
        return emojiSuggestionModelResourcesFileURL;
    }

    public void setEmojiSuggestionModelResourcesFileURL(String emojiSuggestionModelResourcesFileURL) {
        this.emojiSuggestionModelResourcesFileURL = emojiSuggestionModelResourcesFileURL;
    }

    public String getEmojiSuggestionModelResourcesFileUri() {
        return emojiSuggestionModelResourcesFileUri;
    }

    public void setEmojiSuggestionModelResourcesFileUri(String emojiSuggestionModelResourcesFileUri) {
        this.emojiSuggestionModelResourcesFileUri = emojiSuggestionModelResourcesFileUri;
    }

    public String getCombinedEmojiSuggestionModelResourcesFileUri() {
        return combinedEmojiSuggestionModelResourcesFileUri;
    }

    public void setCombinedEmojiSuggestionModelResourcesFileUri(String combinedEmojiSuggestionModelResourcesFileUri) {
        this.combinedEmojiSuggestionModelResourcesFileUri = combinedEmojiSuggestionModelResourcesFileUri;
    }

    public String getWordPredictionModelResourcesFileURL() {
        return wordPredictionModelResourcesFileURL;
    }

    public void setWordPredictionModelResourcesFileURL(String wordPredictionModelResourcesFileURL) {
        this.wordPredictionModelResourcesFileURL = wordPredictionModelResourcesFileURL;
    }

    public String getWordPredictionModelResourcesFileUri() {
        return wordPredictionModelResourcesFileUri;
    }

    public void setWordPredictionModelResourcesFileUri(String wordPredictionModelResourcesFileUri) {
        this.wordPredictionModelResourcesFileUri = wordPredictionModelResourcesFileUri;
    }

    public String getWordPredictionResourcesFileChecksum() {
        return wordPredictionResourcesFileChecksum;
    }

    public void setWordPredictionResourcesFileChecksum(String wordPredictionResourcesFileChecksum) {
        this.wordPredictionResourcesFileChecksum = wordPredictionResourcesFileChecksum;
    }

    public String getAppnextPlaystoreCategoryMappingURL() {
        return appnextPlaystoreCategoryMappingURL;
    }

    public void setAppnextPlaystoreCategoryMappingURL(String appnextPlaystoreCategoryMappingURL) {
        this.appnextPlaystoreCategoryMappingURL = appnextPlaystoreCategoryMappingURL;
    }

    public String getAppnextPlaystoreCategoryMappingURI() {
        return appnextPlaystoreCategoryMappingURI;
    }

    public void setAppnextPlaystoreCategoryMappingURI(String appnextPlaystoreCategoryMappingURI) {
        this.appnextPlaystoreCategoryMappingURI = appnextPlaystoreCategoryMappingURI;
    }

    public String getAppnextPlaystoreCategoryMappingFileChecksum() {
        return appnextPlaystoreCategoryMappingFileChecksum;
    }

    public void setAppnextPlaystoreCategoryMappingFileChecksum(String appnextPlaystoreCategoryMappingFileChecksum) {
        this.appnextPlaystoreCategoryMappingFileChecksum = appnextPlaystoreCategoryMappingFileChecksum;
    }

    public String getAppnextBrowserCategoryMappingURL() {
        return appnextBrowserCategoryMappingURL;
    }

    public void setAppnextBrowserCategoryMappingURL(String appnextBrowserCategoryMappingURL) {
        this.appnextBrowserCategoryMappingURL = appnextBrowserCategoryMappingURL;
    }

    public String getAppnextBrowserCategoryMappingURI() {
        return appnextBrowserCategoryMappingURI;
    }

    public void setAppnextBrowserCategoryMappingURI(String appnextBrowserCategoryMappingURI) {
        this.appnextBrowserCategoryMappingURI = appnextBrowserCategoryMappingURI;
    }

    public String getAppnextBrowserCategoryMappingFileChecksum() {
        return appnextBrowserCategoryMappingFileChecksum;
    }

    public void setAppnextBrowserCategoryMappingFileChecksum(String appnextBrowserCategoryMappingFileChecksum) {
        this.appnextBrowserCategoryMappingFileChecksum = appnextBrowserCategoryMappingFileChecksum;
    }

    public String getAppnextPlaystoreCategoryDictionaryURL() {
        return appnextPlaystoreCategoryDictionaryURL;
    }

    public void setAppnextPlaystoreCategoryDictionaryURL(String appnextPlaystoreCategoryDictionaryURL) {
        this.appnextPlaystoreCategoryDictionaryURL = appnextPlaystoreCategoryDictionaryURL;
    }

    public String getAppnextPlaystoreCategoryDictionaryURI() {
        return appnextPlaystoreCategoryDictionaryURI;
    }

    public void setAppnextPlaystoreCategoryDictionaryURI(String appnextPlaystoreCategoryDictionaryURI) {
        this.appnextPlaystoreCategoryDictionaryURI = appnextPlaystoreCategoryDictionaryURI;
    }

    public String getAppnextPlaystoreCategoryDictionaryFileChecksum() {
        return appnextPlaystoreCategoryDictionaryFileChecksum;
    }

    public void setAppnextPlaystoreCategoryDictionaryFileChecksum(String appnextPlaystoreCategoryDictionaryFileChecksum) {
        this.appnextPlaystoreCategoryDictionaryFileChecksum = appnextPlaystoreCategoryDictionaryFileChecksum;
    }

    public String getAppnextBrowserCategoryDictionaryURL() {
        return appnextBrowserCategoryDictionaryURL;
    }

    public void setAppnextBrowserCategoryDictionaryURL(String appnextBrowserCategoryDictionaryURL) {
        this.appnextBrowserCategoryDictionaryURL = appnextBrowserCategoryDictionaryURL;
    }

    public String getAppnextBrowserCategoryDictionaryURI() {
        return appnextBrowserCategoryDictionaryURI;
    }

    public void setAppnextBrowserCategoryDictionaryURI(String appnextBrowserCategoryDictionaryURI) {
        this.appnextBrowserCategoryDictionaryURI = appnextBrowserCategoryDictionaryURI;
    }

    public String getAppnextBrowserCategoryDictionaryFileChecksum() {
        return appnextBrowserCategoryDictionaryFileChecksum;
    }

    public void setAppnextBrowserCategoryDictionaryFileChecksum(String appnextBrowserCategoryDictionaryFileChecksum) {
        this.appnextBrowserCategoryDictionaryFileChecksum = appnextBrowserCategoryDictionaryFileChecksum;
    }

    public String getTransliterationModelURL() {
        return transliterationModelURL;
    }

    public void setTransliterationModelURL(String transliterationModelURL) {
        this.transliterationModelURL = transliterationModelURL;
    }

    public String getTransliterationModelURI() {
        return transliterationModelURI;
    }

    public void setTransliterationModelURI(String transliterationModelURI) {
        this.transliterationModelURI = transliterationModelURI;
    }

    public int getPersonalizedDictionaryDecayMinThreshold() {
        return personalizedDictionaryDecayMinThreshold;
    }

    public void setPersonalizedDictionaryDecayMinThreshold(int personalizedDictionaryDecayMinThreshold) {
        this.personalizedDictionaryDecayMinThreshold = personalizedDictionaryDecayMinThreshold;
    }

    public String getPreviewImageURL() {
        return previewImageUrl;
    }

    public void setPreviewImageURL(String previewImageUrl) {
        this.previewImageUrl = previewImageUrl;
    }

    public String getDarkModePreviewImageURL() {
        return darkModePreviewImageURL;
    }

    public void setDarkModePreviewImageURL(String darkModePreviewImageURL) {
        this.darkModePreviewImageURL = darkModePreviewImageURL;
    }

    /**
     * Returns the stored list itself, not a copy; changes made through it show in this layout and
     * in any object sharing the list.
     */
    public List<String> getTransliterationAlgoUsageOrders() {
        return transliterationAlgoUsageOrders;
    }

    /**
     * Stores the caller's list without copying, so the caller's later changes show here.
     */
    public void setTransliterationAlgoUsageOrders(List<String> transliterationAlgoUsageOrders) {
        this.transliterationAlgoUsageOrders = transliterationAlgoUsageOrders;
    }

    public String getMergedWordPredictionModelResourcesFileUri() {
        return mergedWordPredictionModelResourcesFileUri;
    }

    public void setMergedWordPredictionModelResourcesFileUri(String mergedWordPredictionModelResourcesFileUri) {
        this.mergedWordPredictionModelResourcesFileUri = mergedWordPredictionModelResourcesFileUri;
    }

    /**
     * Each mode test compares type with one fixed word, ignoring case, so 'Transliteration' and
     * 'TRANSLITERATION' both match; the five words differ, so at most one of the five tests can be
     * true for a layout.
     */
    public boolean isTransliterationMode() {
        return "transliteration".equalsIgnoreCase(type);
    }

    public boolean isVarnmalaMode() {
        return "varnmala".equalsIgnoreCase(type);
    }

    public boolean isInscriptMode() {
        return "inscript".equalsIgnoreCase(type);
    }

    public boolean isIndicMode() {
        return "indic".equalsIgnoreCase(type);
    }

    /**
     * Named isMacaronian, but the word it tests for is 'macaronic'.
     */
    public boolean isMacaronian() {
        return "macaronic".equalsIgnoreCase(type);
    }

    /**
     * Tests identifier, not type, so it can be true together with any mode test, for example with
     * type 'transliteration' and identifier 'qwerty'.
     */
    public boolean isQwerty() {
        return "qwerty".equalsIgnoreCase(identifier);
    }

    /**
     * Builds the stored layout from one layout of the language schema: the layout's own fields,
     * then the language's (its id, name, code and resource files, the transliteration files the
     * seeding copied onto it). The position orders the layouts.
     */
    public static LayoutsModel fromLanguageLayout(ApiLanguageLayouts layout, ApiKeyboardLanguages language, int position) {
        // Neither argument may be null; the layout's id becomes the row key.
        LayoutsModel model = new LayoutsModel(layout.getId());
        // Layout-level fields come first: the type and identifier the mode tests read, the names,
        // the version, the preview images, the transliteration model URL and algorithm order, and
        // the four flags.
        model.setType(layout.getType());
        model.setIdentifier(layout.getIdentifier());
        model.setShortName(layout.getShortName());
        model.setFullName(layout.getFullName());
        model.setDescription(layout.getDescription());
        model.setCurrentVersion(layout.getCurrentVersion());
        model.setPreviewImageURL(layout.getPreviewImageUrl());
        model.setDarkModePreviewImageURL(layout.getDarkModePreviewImageURL());
        model.setTransliterationModelURL(layout.getTransliterationModelURL());
        // The schema's list is stored as is, so this model and the API object share it.
        model.setTransliterationAlgoUsageOrders(layout.getTransliterationAlgoUsageOrders());
        model.setPopular(layout.isPopular());
        model.setAutoSelect(layout.isAutoSelect());
        model.setAutoDownload(layout.isAutoDownload());
        model.setSuggested(layout.isSuggested());
        // Taken from the argument, not from the schema, so two calls for the same layout with
        // different positions yield models that differ only here.
        model.setCurrentPosition(position);

        // Every layout built from the same ApiKeyboardLanguages receives identical values for the
        // language-level fields that follow.
        model.setLanguageId(language.getId());
        model.setLanguageName(language.getName());
        model.setLanguageLocale(language.getLocale());
        model.setLanguageCode(language.getCode());
        model.setDefaultSuggestions(language.getDefaultSuggestions());
        model.setShortcuts(language.getShortcuts());
        model.setCharacterIdentifier(language.getCharacterIdentifier());
        // Only the schema side of each language file is copied, meaning URLs and checksums. The
        // matching Uri fields, localVersion, isDownloaded, localTimestamp, the merged fields and
        // all appnext fields stay at their defaults.
        model.setDictionaryURL(language.getDictionaryURL());
        model.setDictionaryFileChecksum(language.getDictionaryFileChecksum());
        model.setKeywordEmojiMappingURL(language.getKeywordEmojiMappingURL());
        model.setLatinKeywordEmojiMappingURL(language.getLatinKeywordEmojiMappingURL());
        model.setEmojiSuggestionModelResourcesFileURL(language.getEmojiSuggestionModelResourcesFileURL());
        model.setWordPredictionModelResourcesFileURL(language.getWordPredictionModelResourcesFileURL());
        model.setWordPredictionResourcesFileChecksum(language.getWordPredictionResourcesFileChecksum());
        model.setPersonalizedDictionaryDecayMinThreshold(language.getPersonalizedDictionaryDecayMinThreshold());
        // The transliteration mapping, regex and character URLs come from the language, even
        // though the model URL above comes from the layout.
        model.setTransliterationMappingURL(language.getTransliterationMappingURL());
        model.setTransliterationMappingFileChecksum(language.getTransliterationMappingFileChecksum());
        model.setTransliterationRegexMappingURL(language.getTransliterationRegexMappingURL());
        model.setTransliterationCharacterMappingURL(language.getTransliterationCharacterMappingURL());
        model.setTransliterationCharacterMappingFileChecksum(language.getTransliterationCharacterMappingFileChecksum());
        return model;
    }
}

/*
 * Holds one keyboard language as the schema describes it: identity, suggestion and shortcut text,
 * resource file URLs with some checksums, and its layouts. Getters return the fields as stored.
 * The only setters are the five for the transliteration mapping, regex mapping and character
 * mapping fields, so every other field keeps whatever its creator filled in.
 */
package com.quadarix.bobbleapp.languages.data.network.model;

import java.util.List;

/**
 * One keyboard language of the schema, with its layouts and its resource files.
 */
public class ApiKeyboardLanguages {
    /**
     * When the source leaves it out, the primitive id stays 0, unlike the String fields, which
     * stay null.
     */
    private long id;
    private String name;
    private String locale;
    private String code;
    private String defaultSuggestions;
    private String shortcuts;
    private String characterIdentifier;
    /**
     * The dictionary URL has a matching checksum field. Word prediction, transliteration mapping
     * and transliteration character mapping also come with checksums. The emoji mapping, emoji
     * model and regex mapping URLs have none.
     */
    private String dictionaryURL;
    private String dictionaryFileChecksum;
    private String keywordEmojiMappingURL;
    private String latinKeywordEmojiMappingURL;
    private String emojiSuggestionModelResourcesFileURL;
    private String wordPredictionModelResourcesFileURL;
    private String wordPredictionResourcesFileChecksum;
    /**
     * Being an int, this threshold reads 0 rather than null when absent.
     */
    private int personalizedDictionaryDecayMinThreshold;
    /**
     * Of the transliteration fields below, the regex mapping is the only one without a checksum
     * partner.
     */
    private String transliterationMappingURL;
    private String transliterationMappingFileChecksum;
    private String transliterationRegexMappingURL;
    private String transliterationCharacterMappingURL;
    private String transliterationCharacterMappingFileChecksum;
    /**
     * May be null when the language arrives without layouts. getLayouts returns this same list, so
     * changes made through it change this object.
     */
    private List<ApiLanguageLayouts> layouts;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLocale() {
        return locale;
    }

    public String getCode() {
        return code;
    }

    public String getDefaultSuggestions() {
        return defaultSuggestions;
    }

    public String getShortcuts() {
        return shortcuts;
    }

    public String getCharacterIdentifier() {
        return characterIdentifier;
    }

    public String getDictionaryURL() {
        return dictionaryURL;
    }

    public String getDictionaryFileChecksum() {
        return dictionaryFileChecksum;
    }

    public String getKeywordEmojiMappingURL() {
        return keywordEmojiMappingURL;
    }

    public String getLatinKeywordEmojiMappingURL() {
        return latinKeywordEmojiMappingURL;
    }

    public String getEmojiSuggestionModelResourcesFileURL() {
        return emojiSuggestionModelResourcesFileURL;
    }

    public String getWordPredictionModelResourcesFileURL() {
        return wordPredictionModelResourcesFileURL;
    }

    public String getWordPredictionResourcesFileChecksum() {
        return wordPredictionResourcesFileChecksum;
    }

    public int getPersonalizedDictionaryDecayMinThreshold() {
        return personalizedDictionaryDecayMinThreshold;
    }

    public String getTransliterationMappingURL() {
        return transliterationMappingURL;
    }

    /**
     * These setters let a caller replace transliteration resources after the object is filled, for
     * example clearing a URL so it is not downloaded.
     */
    public void setTransliterationMappingURL(String transliterationMappingURL) {
        this.transliterationMappingURL = transliterationMappingURL;
    }

    public String getTransliterationMappingFileChecksum() {
        return transliterationMappingFileChecksum;
    }

    public void setTransliterationMappingFileChecksum(String transliterationMappingFileChecksum) {
        this.transliterationMappingFileChecksum = transliterationMappingFileChecksum;
    }

    public String getTransliterationRegexMappingURL() {
        return transliterationRegexMappingURL;
    }

    public void setTransliterationRegexMappingURL(String transliterationRegexMappingURL) {
        this.transliterationRegexMappingURL = transliterationRegexMappingURL;
    }

    public String getTransliterationCharacterMappingURL() {
        return transliterationCharacterMappingURL;
    }

    public void setTransliterationCharacterMappingURL(String transliterationCharacterMappingURL) {
        this.transliterationCharacterMappingURL = transliterationCharacterMappingURL;
    }

    public String getTransliterationCharacterMappingFileChecksum() {
        return transliterationCharacterMappingFileChecksum;
    }

    public void setTransliterationCharacterMappingFileChecksum(String transliterationCharacterMappingFileChecksum) {
        this.transliterationCharacterMappingFileChecksum = transliterationCharacterMappingFileChecksum;
    }

    public List<ApiLanguageLayouts> getLayouts() {
        return layouts;
    }
}

/*
 * Holds one keyboard language as plain mutable fields: a boxed id, languageId and version, three
 * boolean flags, and eight strings named as URLs. Values enter only through the no-argument
 * constructor and the setters, and each getter returns the last value set, with no checks and no
 * derived state.
 */
package com.quadarix.bobbleapp.database;

public class KeyboardLanguage {

    /**
     * Both ids are boxed Long, so null stands for a value never set, and a caller that unboxes one
     * into a long throws NullPointerException on null.
     */
    private Long id;
    private Long languageId;
    private String code;
    /**
     * version is an Integer and may be null, unlike the boolean flags below.
     */
    private Integer version;
    /**
     * enabled, active and defaultLanguage are primitives, so they start false and cannot be null,
     * and nothing here keeps defaultLanguage unique across instances.
     */
    private boolean enabled;
    private boolean active;
    private boolean defaultLanguage;
    /**
     * The URL strings are stored exactly as passed, and none is parsed, trimmed or checked for
     * format or null.
     */
    private String dictionaryUrl;
    private String transliterationUrl;
    private String altTransliterationUrl;
    private String backupTransliterationUrl;
    private String lastTransliterationUrl;
    private String emojiMappingUrl;
    private String latinEmojiMappingUrl;

    /**
     * Leaves every reference field null and every flag false until the setters run.
     */
    public KeyboardLanguage() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getLanguageId() {
        return languageId;
    }

    public void setLanguageId(Long languageId) {
        this.languageId = languageId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Returns the boxed value, which stays null until setVersion is called with a number.
     */
    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isDefaultLanguage() {
        return defaultLanguage;
    }

    public void setDefaultLanguage(boolean defaultLanguage) {
        this.defaultLanguage = defaultLanguage;
    }

    public String getDictionaryUrl() {
        return dictionaryUrl;
    }

    public void setDictionaryUrl(String dictionaryUrl) {
        this.dictionaryUrl = dictionaryUrl;
    }

    public String getTransliterationUrl() {
        return transliterationUrl;
    }

    public void setTransliterationUrl(String transliterationUrl) {
        this.transliterationUrl = transliterationUrl;
    }

    public String getAltTransliterationUrl() {
        return altTransliterationUrl;
    }

    public void setAltTransliterationUrl(String altTransliterationUrl) {
        this.altTransliterationUrl = altTransliterationUrl;
    }

    public String getBackupTransliterationUrl() {
        return backupTransliterationUrl;
    }

    public void setBackupTransliterationUrl(String backupTransliterationUrl) {
        this.backupTransliterationUrl = backupTransliterationUrl;
    }

    public String getLastTransliterationUrl() {
        return lastTransliterationUrl;
    }

    public void setLastTransliterationUrl(String lastTransliterationUrl) {
        this.lastTransliterationUrl = lastTransliterationUrl;
    }

    public String getEmojiMappingUrl() {
        return emojiMappingUrl;
    }

    public void setEmojiMappingUrl(String emojiMappingUrl) {
        this.emojiMappingUrl = emojiMappingUrl;
    }

    public String getLatinEmojiMappingUrl() {
        return latinEmojiMappingUrl;
    }

    public void setLatinEmojiMappingUrl(String latinEmojiMappingUrl) {
        this.latinEmojiMappingUrl = latinEmojiMappingUrl;
    }
}

/*
 * Holds one layout entry of the language schema as plain fields with read-only getters. There is
 * no constructor taking values and no setter, so every field keeps its Java default (null, 0 or
 * false) unless something fills it from outside by reflection. Each getter returns its field as
 * stored, with no check, copy or default of its own.
 */
package com.quadarix.bobbleapp.languages.data.network.model;

import java.util.List;

/**
 * One layout of a keyboard language in the schema.
 */
public class ApiLanguageLayouts {
    private long id;
    private String type;
    private String identifier;
    private String shortName;
    private String fullName;
    private String description;
    /**
     * Stays 0 when nothing sets it, since an int cannot be null, so callers cannot tell an absent
     * version from version 0.
     */
    private int currentVersion;
    private String previewImageUrl;
    private String darkModePreviewImageURL;
    /**
     * Each of these four flags reads false when never set, so an absent value and an explicit
     * false look the same.
     */
    private boolean popular;
    private boolean autoSelect;
    private boolean autoDownload;
    private boolean suggested;
    private String transliterationModelURL;
    /**
     * Null, not an empty list, unless something fills it, so callers must check before iterating.
     */
    private List<String> transliterationAlgoUsageOrders;
    private String transliterationMappingURL;
    private String transliterationMappingFileChecksum;
    private String transliterationRegexMappingURL;
    private String transliterationCharacterMappingURL;
    private String transliterationCharacterMappingFileChecksum;

    public long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getShortName() {
        return shortName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getDescription() {
        return description;
    }

    public int getCurrentVersion() {
        return currentVersion;
    }

    public String getPreviewImageUrl() {
        return previewImageUrl;
    }

    public String getDarkModePreviewImageURL() {
        return darkModePreviewImageURL;
    }

    public boolean isPopular() {
        return popular;
    }

    public boolean isAutoSelect() {
        return autoSelect;
    }

    public boolean isAutoDownload() {
        return autoDownload;
    }

    public boolean isSuggested() {
        return suggested;
    }

    public String getTransliterationModelURL() {
        return transliterationModelURL;
    }

    /**
     * Hands out the stored list itself, so a caller that sorts or edits it changes the order every
     * later reader sees.
     */
    public List<String> getTransliterationAlgoUsageOrders() {
        return transliterationAlgoUsageOrders;
    }

    public String getTransliterationMappingURL() {
        return transliterationMappingURL;
    }

    public String getTransliterationMappingFileChecksum() {
        return transliterationMappingFileChecksum;
    }

    public String getTransliterationRegexMappingURL() {
        return transliterationRegexMappingURL;
    }

    public String getTransliterationCharacterMappingURL() {
        return transliterationCharacterMappingURL;
    }

    public String getTransliterationCharacterMappingFileChecksum() {
        return transliterationCharacterMappingFileChecksum;
    }
}

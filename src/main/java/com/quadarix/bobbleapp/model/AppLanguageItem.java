package com.quadarix.bobbleapp.model;

/**
 * One language offered as the app language during onboarding: its id and code, its native name,
 * a placeholder icon (-1 for none), an icon URL and the card colour.
 */
public class AppLanguageItem {

    public int languageId;
    public String code;
    public String language;
    public int placeholderResId;
    public String iconUrl;
    public int color;

    public AppLanguageItem(int languageId, String code, String language, int placeholderResId, String iconUrl, int color) {
        this.languageId = languageId;
        this.code = code;
        this.language = language;
        this.placeholderResId = placeholderResId;
        this.iconUrl = iconUrl;
        this.color = color;
    }
}

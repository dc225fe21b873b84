package com.quadarix.bobbleapp.model;

/**
 * A language id offered during onboarding, with its native name and icon URL when known.
 */
public class OnboardingAppLanguageItem {

    public int languageId;
    public String nativeName;
    public String iconImageURL;

    public OnboardingAppLanguageItem(int languageId, String nativeName, String iconImageURL) {
        this.languageId = languageId;
        this.nativeName = nativeName;
        this.iconImageURL = iconImageURL;
    }
}

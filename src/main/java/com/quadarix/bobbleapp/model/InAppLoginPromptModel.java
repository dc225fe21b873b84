/*
 * Keeps the prompt's texts, colours and image URL in final fields that the constructor sets once,
 * so a built prompt never changes. The getters return the strings exactly as given, colour strings
 * included, with no check of their format.
 */
package com.quadarix.bobbleapp.model;

import android.text.TextUtils;

/**
 * A login prompt shown inside the app (on the heads and stories screens), read from the prompt
 * settings in the app language.
 */
public class InAppLoginPromptModel {

    /**
     * Has no getter; callers see it only through isValid, which returns false whenever this is
     * false.
     */
    private final boolean enabled;
    private final String titleText;
    private final String titleTextColor;
    private final String description;
    private final String descriptionTextColor;
    private final String actionButtonTextColor;
    private final String actionButtonBackgroundColor;
    private final String actionButtonText;
    private final String backgroundImageURL;

    public InAppLoginPromptModel(boolean enabled, String titleText, String titleTextColor, String description,
                                 String descriptionTextColor, String actionButtonTextColor,
                                 String actionButtonBackgroundColor, String actionButtonText, String backgroundImageURL) {
        this.enabled = enabled;
        this.titleText = titleText;
        this.titleTextColor = titleTextColor;
        this.description = description;
        this.descriptionTextColor = descriptionTextColor;
        this.actionButtonTextColor = actionButtonTextColor;
        this.actionButtonBackgroundColor = actionButtonBackgroundColor;
        this.actionButtonText = actionButtonText;
        this.backgroundImageURL = backgroundImageURL;
    }

    /**
     * Showable when enabled and every text and colour is given; the background image may be
     * missing, since a placeholder stands in for it.
     */
    public boolean isValid() {
        // TextUtils.isEmpty treats null and "" alike, so an enabled prompt whose titleText is ""
        // is still invalid. A colour text that is present but is not a colour still passes,
        // because only emptiness is checked.
        return enabled && !TextUtils.isEmpty(titleText) && !TextUtils.isEmpty(titleTextColor)
                && !TextUtils.isEmpty(description) && !TextUtils.isEmpty(descriptionTextColor)
                && !TextUtils.isEmpty(actionButtonTextColor) && !TextUtils.isEmpty(actionButtonBackgroundColor)
                && !TextUtils.isEmpty(actionButtonText);
    }

    public String getTitleText() {
        return titleText;
    }

    public String getTitleTextColor() {
        return titleTextColor;
    }

    public String getDescription() {
        return description;
    }

    public String getDescriptionTextColor() {
        return descriptionTextColor;
    }

    public String getActionButtonTextColor() {
        return actionButtonTextColor;
    }

    public String getActionButtonBackgroundColor() {
        return actionButtonBackgroundColor;
    }

    public String getActionButtonText() {
        return actionButtonText;
    }

    public String getBackgroundImageURL() {
        return backgroundImageURL;
    }
}

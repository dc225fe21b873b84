/*
 * Stores the prompt's enabled flag, trigger counts, texts, colours and PromptType in final fields
 * that the constructor sets once. isValid checks the flag and the six strings, and the getters
 * return the strings as given. There is no getter for the enabled flag or for the trigger list.
 */
package com.quadarix.bobbleapp.model;

import android.text.TextUtils;

import com.quadarix.bobbleapp.prompts.PromptType;

import java.util.List;

/**
 * A login prompt shown in the keyboard, with the typed-word counts that trigger it.
 */
public class KeyboardLoginPromptsModel {

    private final boolean enabled;
    /**
     * Holds the list reference that was passed in, not a copy, so later changes to that list show
     * through here. isValid does not look at it, so a valid prompt may have a null or empty list.
     */
    private final List<Integer> triggerIntervals;
    private final String promptTextColor;
    private final String promptBackgroundColor;
    private final String actionButtonBackgroundColor;
    private final String actionButtonTextColor;
    private final String promptText;
    private final String actionButtonText;
    private final PromptType type;

    public KeyboardLoginPromptsModel(boolean enabled, List<Integer> triggerIntervals, String promptTextColor,
                                     String promptBackgroundColor, String actionButtonBackgroundColor,
                                     String actionButtonTextColor, String promptText, String actionButtonText,
                                     PromptType type) {
        this.enabled = enabled;
        this.triggerIntervals = triggerIntervals;
        this.promptTextColor = promptTextColor;
        this.promptBackgroundColor = promptBackgroundColor;
        this.actionButtonBackgroundColor = actionButtonBackgroundColor;
        this.actionButtonTextColor = actionButtonTextColor;
        this.promptText = promptText;
        this.actionButtonText = actionButtonText;
        this.type = type;
    }

    /**
     * Showable when enabled and every text and colour is given.
     */
    public boolean isValid() {
        // Unlike the in-app prompt, this one has no title or image. The prompt type is not checked
        // either, so a valid prompt can still return null from getType.
        return enabled && !TextUtils.isEmpty(promptTextColor) && !TextUtils.isEmpty(promptBackgroundColor)
                && !TextUtils.isEmpty(actionButtonBackgroundColor) && !TextUtils.isEmpty(actionButtonTextColor)
                && !TextUtils.isEmpty(promptText) && !TextUtils.isEmpty(actionButtonText);
    }

    public String getPromptTextColor() {
        return promptTextColor;
    }

    public String getPromptBackgroundColor() {
        return promptBackgroundColor;
    }

    public String getActionButtonBackgroundColor() {
        return actionButtonBackgroundColor;
    }

    public String getActionButtonTextColor() {
        return actionButtonTextColor;
    }

    public String getPromptText() {
        return promptText;
    }

    public String getActionButtonText() {
        return actionButtonText;
    }

    public PromptType getType() {
        return type;
    }
}

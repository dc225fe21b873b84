package com.quadarix.bobbleapp.prompts;

/**
 * The login prompts that can be queued: in the keyboard after settings changes or dictionary
 * growth, and for heads and themes.
 */
public enum PromptType {
    SETTINGS_PROMPT,
    DICT_PROMPT,
    HEAD_PROMPT,
    THEME_PROMPT
}

package com.quadarix.bobbleapp.languages.data.network.model;

import java.util.List;

/**
 * The language schema: the keyboard languages, as the seed file and the server give it.
 */
public class ApiLanguageSchema {
    private List<ApiKeyboardLanguages> keyboardLanguages;

    public List<ApiKeyboardLanguages> getKeyboardLanguages() {
        return keyboardLanguages;
    }
}

package com.quadarix.bobbleapp.model;

/**
 * The settings block of a theme as the themes API sends it: whether the theme turns the key
 * popup and the top keys (accented characters) on or off; null where the theme leaves them to the
 * user's settings.
 */
public class Settings {
    private Boolean keyboardKeyPopup;
    private Boolean keyboardTopKeys;

    public Boolean getKeyboardKeyPopup() {
        return keyboardKeyPopup;
    }

    public Boolean getKeyboardTopKeys() {
        return keyboardTopKeys;
    }
}

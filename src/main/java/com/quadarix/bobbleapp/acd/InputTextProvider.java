package com.quadarix.bobbleapp.acd;

import com.android.inputmethod.keyboard.KeyboardSwitcher;

/**
 * The text of the field the keyboard is typing into, as the keyboard service reports it; "" while
 * no keyboard is up.
 */
public class InputTextProvider {

    private static final InputTextProvider INSTANCE = new InputTextProvider();

    public static InputTextProvider getInstance() {
        return INSTANCE;
    }

    public String getCurrentText() {
        KeyboardSwitcher switcher = KeyboardSwitcher.getInstance();
        String text = switcher == null ? null : switcher.getCurrentText();
        return text == null ? "" : text;
    }

    public String getTypedText() {
        return getCurrentText();
    }

    public String getInputText() {
        return getCurrentText();
    }
}

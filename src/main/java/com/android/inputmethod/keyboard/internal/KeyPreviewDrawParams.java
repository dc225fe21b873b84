package com.android.inputmethod.keyboard.internal;

/**
 * The drawing parameters of the key preview popup, shared by the keyboard views. The keyboard
 * view's preview takes the keys' colours each time it shows, so no preview background is kept:
 * resetPreviewBackground, called after a theme change, has nothing to drop.
 */
public class KeyPreviewDrawParams {
    public void resetPreviewBackground() {
    }
}

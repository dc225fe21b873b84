package com.android.inputmethod.keyboard.internal;

/**
 * The drawing parameters of the key preview popup, shared by the keyboard views. The keyboard
 * view draws no preview popup yet, so no preview background is kept: resetPreviewBackground,
 * called after a theme change, has nothing to drop.
 */
public class KeyPreviewDrawParams {
    public void resetPreviewBackground() {
    }
}

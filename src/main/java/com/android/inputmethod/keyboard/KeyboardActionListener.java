package com.android.inputmethod.keyboard;

/**
 * Receives the key events of a keyboard view: a press, the code that the key puts in, and the
 * release. The input method service is the listener of the main keyboard view.
 */
public interface KeyboardActionListener {
    void onPressKey(int primaryCode, int repeatCount, boolean isSinglePointer);

    void onCodeInput(int primaryCode, int x, int y, boolean isKeyRepeat);

    void onReleaseKey(int primaryCode, boolean withSliding);
}

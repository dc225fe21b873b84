package com.android.inputmethod.keyboard;

import android.view.inputmethod.EditorInfo;

/**
 * Names one keyboard of a layout set. mElementId is the layout: 0 alphabet, 1 manual shift,
 * 2 automatic shift, 3 shift locked, 4 shift lock shifted, 5 symbols, 6 symbols shifted.
 */
public final class KeyboardId {
    public static final int ELEMENT_ALPHABET = 0;
    public static final int ELEMENT_ALPHABET_MANUAL_SHIFTED = 1;
    public static final int ELEMENT_ALPHABET_AUTOMATIC_SHIFTED = 2;
    public static final int ELEMENT_ALPHABET_SHIFT_LOCKED = 3;
    public static final int ELEMENT_ALPHABET_SHIFT_LOCK_SHIFTED = 4;
    public static final int ELEMENT_SYMBOLS = 5;
    public static final int ELEMENT_SYMBOLS_SHIFTED = 6;

    public final int mElementId;
    public final EditorInfo mEditorInfo;

    public KeyboardId(final int elementId, final EditorInfo editorInfo) {
        mElementId = elementId;
        mEditorInfo = editorInfo;
    }

    public boolean isAlphabetKeyboard() {
        return mElementId < ELEMENT_SYMBOLS;
    }

    @Override
    public String toString() {
        return "KeyboardId[" + mElementId + "]";
    }
}

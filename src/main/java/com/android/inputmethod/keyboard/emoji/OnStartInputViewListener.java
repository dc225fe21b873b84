package com.android.inputmethod.keyboard.emoji;

/** Told by the keyboard service each time its input view starts on a field. */
public interface OnStartInputViewListener {
    void onStartInputView(boolean restarting);
}

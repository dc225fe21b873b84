package com.android.inputmethod.keyboard.emoji;

/** Told of the emoji tapped in the emoji panel, as its text. */
public interface OnEmojiSelectListener {
    void onEmojiSelect(String emojiText);
}

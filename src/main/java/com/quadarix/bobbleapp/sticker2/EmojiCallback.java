package com.quadarix.bobbleapp.sticker2;

/**
 * Hears where an emoji sticker was made (null on failure).
 */
public interface EmojiCallback {

    void onResult(String animationPath, boolean isShareSuccessful);
}

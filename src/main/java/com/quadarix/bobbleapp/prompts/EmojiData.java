package com.quadarix.bobbleapp.prompts;

/**
 * One emoji-as-sticker resource of an emoji: the file it is drawn from and the watermark it
 * carries.
 */
public class EmojiData {

    public String resourcePath;
    public String watermarkId;
}

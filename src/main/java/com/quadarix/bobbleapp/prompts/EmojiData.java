package com.quadarix.bobbleapp.prompts;

/**
 * One emoji-as-sticker resource of an emoji: the file it is drawn from and the watermark it
 * carries.
 */
public class EmojiData {

    public String resourcePath;
    public String watermarkId;
    /** The watermark's width, and its left and top, as fractions of the sticker's size. */
    public float widthRatio;
    public float xRatio;
    public float yRatio;
}

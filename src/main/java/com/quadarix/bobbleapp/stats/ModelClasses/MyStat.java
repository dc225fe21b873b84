package com.quadarix.bobbleapp.stats.ModelClasses;

/**
 * The stored expression stats, one field per section type of the "stories" list; a section the
 * stats don't hold stays null.
 */
public class MyStat {
    public Introduction introduction;
    public TypingSummary typingSummary;
    public MoodIndex moodIndex;
    public EmojiUsage emojiUsage;
    public StickerUsage stickerUsage;
    public HeadUsage headUsage;
    public Stat overall;
}

package com.quadarix.bobbleapp.prompts;

import com.quadarix.bobbleapp.emojiconfig.StickerEmojiPrefs;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What the emoji row knows about each emoji, kept in memory for the keyboard's life: its sticker
 * images and animations (local paths and URLs), its image resource, its campaign (BLS) and
 * impression ids, its sticker resources and watermarks, the emojis pinned to a position, and the
 * default emojis that fill the row.
 */
public class EmojiCache {

    private static EmojiCache instance;

    private final HashMap<String, Integer> emojiImageIds = new HashMap<>();
    private final HashMap<String, Integer> positions = new HashMap<>();
    private final HashMap<String, String> imagePaths = new HashMap<>();
    private final HashMap<String, String> animationPaths = new HashMap<>();
    private final HashMap<String, String> animationUrls = new HashMap<>();
    private final HashMap<String, String> blsIds = new HashMap<>();
    private final HashMap<String, String> impressionIds = new HashMap<>();
    private final HashMap<String, ArrayList<EmojiData>> emojiDataMap = new HashMap<>();
    private final HashMap<String, ArrayList<EmojiData>> watermarkMap = new HashMap<>();
    private final String[] defaultEmojis = {"\ud83d\ude18", "\ud83d\ude02", "\ud83d\ude0d", "\ud83d\udc8b",
            "\ud83d\udc4c", "\ud83d\ude2d", "\ud83d\ude01", "\ud83d\udc4d", "\ud83d\ude4f"};

    public static synchronized EmojiCache getInstance() {
        if (instance == null) {
            instance = new EmojiCache();
        }
        return instance;
    }

    public static StickerEmojiPrefs getStickerEmojiPrefs() {
        return StickerEmojiPrefs.getInstance();
    }

    public HashMap<String, Integer> getEmojiImageIds() {
        return emojiImageIds;
    }

    public HashMap<String, Integer> getPositions() {
        return positions;
    }

    public HashMap<String, String> getImagePaths() {
        return imagePaths;
    }

    public HashMap<String, String> getAnimationPaths() {
        return animationPaths;
    }

    public HashMap<String, String> getAnimationUrls() {
        return animationUrls;
    }

    public HashMap<String, String> getBlsIds() {
        return blsIds;
    }

    public HashMap<String, String> getImpressionIds() {
        return impressionIds;
    }

    public HashMap<String, ArrayList<EmojiData>> getEmojiDataMap() {
        return emojiDataMap;
    }

    public HashMap<String, ArrayList<EmojiData>> getWatermarkMap() {
        return watermarkMap;
    }

    public String[] getDefaultEmojis() {
        return defaultEmojis;
    }
}

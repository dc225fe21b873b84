/*
 * Maps a model output index to an emoji label string through one shared instance, whose table is
 * loaded from LanguageManager when that instance is built.
 */
package com.quadarix.bobbleapp.prediction.emoji;

import com.quadarix.bobbleapp.analytics.LanguageManager;

import java.util.LinkedHashMap;

/**
 * Handles the class mapping for the emoji prediction model
 */
public class EmojiLabelMap {
    /**
     * Keyed by Float, so an integer class index must be boxed as a float to match. The table is
     * read once, at construction.
     */
    private LinkedHashMap<Float, String> labels = LanguageManager.getInstance().loadEmojiDict();
    private static EmojiLabelMap instance;

    private EmojiLabelMap() {
    }

    public static EmojiLabelMap getInstance() {
        if (instance == null) {
            synchronized (EmojiLabelMap.class) {
                instance = new EmojiLabelMap();
            }
        }
        return instance;
    }

    /**
     * Returns "" when there is no table or no entry for the index, so callers test isEmpty rather
     * than null.
     */
    public String getLabel(float labelIndex) {
        LinkedHashMap<Float, String> linkedHashMap = this.labels;
        return (linkedHashMap == null || !linkedHashMap.containsKey(Float.valueOf(labelIndex))) ? "" : this.labels.get(Float.valueOf(labelIndex));
    }
}

package com.quadarix.bobbleapp.model;

import java.util.HashMap;

/**
 * Emoji shapes of older app versions, still read from and written to the keyboard preferences as
 * JSON.
 */
public class DeprecatedModels {

    /**
     * One recent emoji, stored as {"emoji": "..."}, the shape that the current readers also take.
     */
    public static class EmojiOld {
        private String emoji;
    }

    /**
     * Emojis suggested for the loader, each with how often it was used.
     */
    public static class EmojiByFrequencyMapOld {
        private HashMap<String, Integer> emojiByFrequency = new HashMap<>();
    }
}

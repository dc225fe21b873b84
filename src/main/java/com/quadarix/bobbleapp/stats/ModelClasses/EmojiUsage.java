package com.quadarix.bobbleapp.stats.ModelClasses;

import java.util.ArrayList;
import java.util.List;

/**
 * The "emoji_usage" section of the stored stats: the most used emojis, each with its count.
 */
public class EmojiUsage extends Stat {
    private List<Emojis> emojis = new ArrayList<>();

    public List<Emojis> getEmojis() {
        return emojis;
    }

    public static class Emojis {
        private String emoji;
        private int count;

        public String getEmoji() {
            return emoji;
        }

        public int getCount() {
            return count;
        }
    }
}

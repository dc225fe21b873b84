package com.quadarix.bobbleapp.stats.ModelClasses;

import java.util.ArrayList;
import java.util.List;

/**
 * The "sticker_usage" section of the stored stats: the most shared stickers by id, each with its
 * count.
 */
public class StickerUsage extends Stat {
    private List<Sticker> stickers = new ArrayList<>();

    public List<Sticker> getStickers() {
        return stickers;
    }

    public static class Sticker {
        private long id;
        private int count;

        public long getId() {
            return id;
        }

        public int getCount() {
            return count;
        }
    }
}

package com.quadarix.bobbleapp.emojiconfig;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;

/**
 * How an emoji grows into a sticker (BigMoji) while its key is held, in "sticker_emoji_prefs":
 * the number of growth phases (-1 turns growing off), the milliseconds per phase, and the
 * smallest and largest width in pixels.
 */
public class StickerEmojiPrefs {

    private static StickerEmojiPrefs instance;
    private static SharedPreferences preferences;

    private StickerEmojiPrefs() {
        preferences = BobbleApp.getInstance().getMigratedPreferences(BobbleApp.getInstance(),
                "sticker_emoji_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized StickerEmojiPrefs getInstance() {
        if (instance == null) {
            instance = new StickerEmojiPrefs();
        }
        return instance;
    }

    public int getPhaseCount() {
        return preferences.getInt("phase_count", -1);
    }

    public void setPhaseCount(int phaseCount) {
        preferences.edit().putInt("phase_count", phaseCount).apply();
    }

    public int getTimeFactor() {
        return preferences.getInt("time_factor", 300);
    }

    public int getMaxWidth() {
        return preferences.getInt("max_width", 512);
    }

    public int getMinWidth() {
        return preferences.getInt("min_width", 100);
    }
}

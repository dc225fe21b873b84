package com.quadarix.bobbleapp.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;

/**
 * The emoji-as-sticker (BigMoji) tutorial of the emoji row in "shared_prefs": how often and in
 * which session it was last shown, its limits and timings, and whether the user has already shared
 * a BigMoji, which makes the tutorial needless. Every setter applies at once.
 */
public class SharedPrefs {

    private static SharedPrefs instance;
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    private SharedPrefs() {
        preferences = BobbleApp.getInstance().getMigratedPreferences(BobbleApp.getInstance(),
                "shared_prefs", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static synchronized SharedPrefs getInstance() {
        if (instance == null) {
            instance = new SharedPrefs();
        }
        return instance;
    }

    public void setBigmojiShared(boolean shared) {
        editor.putBoolean("bigmoji_shared", shared).apply();
    }

    /**
     * Once a BigMoji has been shared the tutorial has done its work.
     */
    public boolean isEmojiStickerTutorialShown() {
        return preferences.getBoolean("bigmoji_shared", false);
    }

    /**
     * How many times the tutorial has been shown.
     */
    public int getDisplayCount() {
        return preferences.getInt("emoji_sticker_tutorial_count", 0);
    }

    public void setDisplayCount(int count) {
        editor.putInt("emoji_sticker_tutorial_count", count).apply();
    }

    public int getTutorialCount() {
        return getDisplayCount();
    }

    public int getEmojiStickerTutorialCount() {
        return getDisplayCount();
    }

    /**
     * The version-specific keyboard session in which the tutorial was last shown.
     */
    public void setLastSessionNumber(int session) {
        editor.putInt("emoji_sticker_last_session", session).apply();
    }

    public int getEmojiStickerLastSession() {
        return preferences.getInt("emoji_sticker_last_session", 0);
    }

    public int getEmojiStickerMaxCount() {
        return preferences.getInt("emoji_sticker_max_count", 3);
    }

    /**
     * The first session in which the tutorial may show.
     */
    public int getEmojiStickerFirstSession() {
        return preferences.getInt("emoji_sticker_first_session", 3);
    }

    /**
     * The sessions that must pass between two showings.
     */
    public int getEmojiStickerSessionInterval() {
        return preferences.getInt("emoji_sticker_session_interval", 5);
    }

    /**
     * Milliseconds from the hand appearing to the demo text.
     */
    public long getHandAndTextTime() {
        return preferences.getLong("hand_and_text_time", 1000L);
    }

    /**
     * Milliseconds the tutorial popup stays.
     */
    public long getPopupDuration() {
        return preferences.getLong("popup_duration", 4000L);
    }

    /**
     * Emoji stickers narrower than this, in pixels, get the default watermark.
     */
    public int getMinWatermarkBitmapWidth() {
        return preferences.getInt("min_watermark_bitmap_width", 200);
    }
}

package com.android.inputmethod.keyboard.emoji;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;

import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.Completable;

/**
 * The variant (skin tone) last chosen for each base emoji, kept in memory and written by sync(),
 * in the form of EmojiByFrequencyLoader.
 */
public final class EmojiUnicodeMapper {
    private static final String PREFS = "emoji_unicode_mapper";
    private static final EmojiUnicodeMapper sInstance = new EmojiUnicodeMapper();

    private final Map<String, String> mVariants = new LinkedHashMap<>();

    private EmojiUnicodeMapper() {
    }

    public static EmojiUnicodeMapper getInstance() {
        return sInstance;
    }

    /** Writes the chosen variants. */
    public Completable sync() {
        return Completable.fromAction(() -> {
            final SharedPreferences.Editor editor = BobbleApp.getInstance()
                    .getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
            synchronized (this) {
                for (final Map.Entry<String, String> entry : mVariants.entrySet()) {
                    editor.putString(entry.getKey(), entry.getValue());
                }
            }
            editor.apply();
        });
    }
}

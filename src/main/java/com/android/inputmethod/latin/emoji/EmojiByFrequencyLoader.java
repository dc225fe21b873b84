/*
 * A single instance keeps the counts. The first call to onEmojiUsed or getEmojiCounts reads them
 * from a private preferences file, where each key is an emoji type written as a number and each
 * value is a JSON object from emoji to count. Both methods are synchronized on the instance, and
 * sync() copies the maps under the same lock. sync() returns a Completable, so nothing is written
 * until it is subscribed, and then the work runs on the subscribing thread.
 */
package com.android.inputmethod.latin.emoji;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Completable;

/**
 * How often each emoji was sent, per emoji type (the emoji set an app shows, see
 * EmojiPersonalizationUtils.decideEmojiType). Counts are kept in memory and written by sync().
 */
public final class EmojiByFrequencyLoader {
    private static final String PREFS = "emoji_by_frequency";
    private static final EmojiByFrequencyLoader sInstance = new EmojiByFrequencyLoader();

    /**
     * The outer map is keyed by emoji type; each inner map keeps emojis in the order first seen,
     * and getEmojiCounts does the sorting.
     */
    private final Map<Integer, LinkedHashMap<String, Integer>> mCounts = new LinkedHashMap<>();
    private boolean mLoaded;

    private EmojiByFrequencyLoader() {
    }

    public static EmojiByFrequencyLoader getInstance() {
        return sInstance;
    }

    private SharedPreferences prefs() {
        return BobbleApp.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void loadIfNeeded() {
        if (mLoaded) return;
        // The flag is set before reading, so the file is read at most once even if some entries
        // fail.
        mLoaded = true;
        for (final Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            final LinkedHashMap<String, Integer> counts = new LinkedHashMap<>();
            try {
                final JSONObject json = new JSONObject(String.valueOf(entry.getValue()));
                for (final Iterator<String> emojis = json.keys(); emojis.hasNext(); ) {
                    final String emoji = emojis.next();
                    counts.put(emoji, json.getInt(emoji));
                }
                // Integer.valueOf throws NumberFormatException for a key that is not a number,
                // which the catch below takes.
                mCounts.put(Integer.valueOf(entry.getKey()), counts);
            } catch (JSONException | NumberFormatException e) {
                // A damaged entry starts that type's counts again.
            }
        }
    }

    public synchronized void onEmojiUsed(final String emoji, final int emojiType) {
        loadIfNeeded();
        LinkedHashMap<String, Integer> counts = mCounts.get(emojiType);
        if (counts == null) {
            counts = new LinkedHashMap<>();
            mCounts.put(emojiType, counts);
        }
        final Integer count = counts.get(emoji);
        // The first send of an emoji counts 1, and each later one adds 1.
        counts.put(emoji, count == null ? 1 : count + 1);
    }

    /** The emojis of a type with their counts, most sent first. */
    public synchronized LinkedHashMap<String, Integer> getEmojiCounts(final int emojiType) {
        loadIfNeeded();
        final LinkedHashMap<String, Integer> counts = mCounts.get(emojiType);
        final LinkedHashMap<String, Integer> sorted = new LinkedHashMap<>();
        if (counts == null) return sorted;
        final List<Map.Entry<String, Integer>> entries = new ArrayList<>(counts.entrySet());
        // The sort is by descending count and is stable, so equal counts keep their first-seen
        // order; for example, {a=2, b=5, c=2} gives b, a, c.
        entries.sort((a, b) -> b.getValue() - a.getValue());
        for (final Map.Entry<String, Integer> entry : entries) sorted.put(entry.getKey(), entry.getValue());
        return sorted;
    }

    /** Writes the counts. */
    public Completable sync() {
        return Completable.fromAction(() -> {
            final SharedPreferences.Editor editor = prefs().edit();
            // Only the copying into the editor holds the lock; apply() then writes in the
            // background.
            synchronized (this) {
                for (final Map.Entry<Integer, LinkedHashMap<String, Integer>> entry : mCounts.entrySet()) {
                    // This is the same format loadIfNeeded reads back; types that are in the file
                    // but not in memory stay untouched because the editor is not cleared.
                    editor.putString(String.valueOf(entry.getKey()), new JSONObject(entry.getValue()).toString());
                }
            }
            editor.apply();
        });
    }
}

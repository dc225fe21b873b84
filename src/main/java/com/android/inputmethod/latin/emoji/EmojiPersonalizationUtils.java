package com.android.inputmethod.latin.emoji;

import com.quadarix.bobbleapp.analytics.PackageFilter;
import com.quadarix.bobbleapp.prefs.KeyboardPreferences;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * The user's own emojis: the ones sent most for each emoji type, and the ones picked after a
 * word, which the emoji row offers again when that word is typed. Alongside the emojis it gives
 * the labels the emoji row logs for where each came from.
 */
public final class EmojiPersonalizationUtils {
    /** Apps that show the older emoji set (the social apps) get type 1, the others type 0. */
    public static final int EMOJI_TYPE_DEFAULT = 0;
    public static final int EMOJI_TYPE_BACKWARD_COMPATIBLE = 1;
    private static final String LABEL_RECENT = "recent";
    private static final String LABEL_WORD = "word";

    private static final WordToEmojiSuggestionResultMap sWordEmojis = new WordToEmojiSuggestionResultMap();
    private static final ArrayList<String> sEmojiListEventType = new ArrayList<>();
    private static final ArrayList<String> sEmojiWordListEvent = new ArrayList<>();
    private static boolean sWordEmojisLoaded;

    private EmojiPersonalizationUtils() {
    }

    public static int decideEmojiType(final String packageName) {
        return PackageFilter.getInstance().isSocialApp(packageName)
                ? EMOJI_TYPE_BACKWARD_COMPATIBLE : EMOJI_TYPE_DEFAULT;
    }

    /** The emojis sent for this type, most sent first, with their counts. */
    public static Map<String, Integer> getAllEmojiMap(final int emojiType) {
        return EmojiByFrequencyLoader.getInstance().getEmojiCounts(emojiType);
    }

    /** The emojis sent for this type, most sent first; their labels are getEmojiListEventType(). */
    public static synchronized LinkedHashSet<String> getEmojis(final int emojiType) {
        final LinkedHashSet<String> emojis = new LinkedHashSet<>(getAllEmojiMap(emojiType).keySet());
        sEmojiListEventType.clear();
        for (int i = 0; i < emojis.size(); i++) sEmojiListEventType.add(LABEL_RECENT);
        return emojis;
    }

    public static synchronized ArrayList<String> getEmojiListEventType() {
        return new ArrayList<>(sEmojiListEventType);
    }

    /** The labels of the emojis last found for a typed word (see getWordEmojis). */
    public static synchronized ArrayList<String> getEmojiWordListEvent() {
        return new ArrayList<>(sEmojiWordListEvent);
    }

    public static boolean isRecentEmoji(final String emoji, final int emojiType) {
        return getAllEmojiMap(emojiType).containsKey(emoji);
    }

    /** The emojis picked after word before, most recent first. */
    public static synchronized List<String> getWordEmojis(final String word) {
        loadWordEmojis();
        final ArrayList<String> emojis = sWordEmojis.get(word.toLowerCase());
        sEmojiWordListEvent.clear();
        if (emojis == null) return new ArrayList<>();
        for (int i = 0; i < emojis.size(); i++) sEmojiWordListEvent.add(LABEL_WORD);
        return new ArrayList<>(emojis);
    }

    /** Remembers that emoji was picked right after word. */
    public static synchronized void onEmojiPickedAfterWord(final String word, final String emoji) {
        loadWordEmojis();
        final String key = word.toLowerCase();
        ArrayList<String> emojis = sWordEmojis.get(key);
        if (emojis == null) {
            emojis = new ArrayList<>();
            sWordEmojis.put(key, emojis);
        }
        emojis.remove(emoji);
        emojis.add(0, emoji);
    }

    /** Writes the word emojis to the keyboard preferences. */
    public static synchronized void syncWordEmoji() {
        final KeyboardPreferences prefs = KeyboardPreferences.getInstance();
        prefs.setWordSuggestedLoaderEmojis(sWordEmojis);
        prefs.applyEdits();
    }

    private static void loadWordEmojis() {
        if (sWordEmojisLoaded) return;
        sWordEmojisLoaded = true;
        sWordEmojis.putAll(KeyboardPreferences.getInstance().getWordSuggestedLoaderEmojis());
    }

    /** The emojis in text, in order; an emoji's joiners, selectors and skin tones stay with it. */
    public static List<String> extractEmojisFromText(final String text) {
        final List<String> emojis = new ArrayList<>();
        if (text == null) return emojis;
        final StringBuilder current = new StringBuilder();
        boolean joinNext = false;
        for (int i = 0; i < text.length(); ) {
            final int codePoint = text.codePointAt(i);
            i += Character.charCount(codePoint);
            final boolean modifier = codePoint == 0x200D || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)
                    || (codePoint >= 0x1F3FB && codePoint <= 0x1F3FF) || codePoint == 0x20E3;
            if (modifier && current.length() > 0) {
                current.appendCodePoint(codePoint);
                joinNext = codePoint == 0x200D;
            } else if (isEmojiCodePoint(codePoint)) {
                final boolean flagPair = codePoint >= 0x1F1E6 && codePoint <= 0x1F1FF && current.length() == 2
                        && current.codePointAt(0) >= 0x1F1E6 && current.codePointAt(0) <= 0x1F1FF;
                if (!joinNext && !flagPair && current.length() > 0) {
                    emojis.add(current.toString());
                    current.setLength(0);
                }
                current.appendCodePoint(codePoint);
                joinNext = false;
            } else {
                if (current.length() > 0) emojis.add(current.toString());
                current.setLength(0);
                joinNext = false;
            }
        }
        if (current.length() > 0) emojis.add(current.toString());
        return emojis;
    }

    private static boolean isEmojiCodePoint(final int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF) || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF) || codePoint == 0x00A9 || codePoint == 0x00AE
                || (codePoint >= 0x2190 && codePoint <= 0x21FF);
    }
}

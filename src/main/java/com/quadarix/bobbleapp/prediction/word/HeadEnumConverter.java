package com.quadarix.bobbleapp.prediction.word;

import com.android.inputmethod.latin.ReadOnlyBinaryDictionary;
import com.android.inputmethod.latin.makedict.WeightedString;
import com.quadarix.bobbleapp.dictionary.DictionaryObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the last words of a text into the word prediction model's input: each word's index, which
 * the word-index dictionary lists as the word's first bigram (the reverse of the index entries,
 * whose bigram is the word).
 */
public final class HeadEnumConverter {
    private static final int MODEL_INPUT_LENGTH = 4;

    private HeadEnumConverter() {
    }

    /** The indices of the last four words; null for a word that has no index. */
    public static List<Integer> tokenize(final String text, final ReadOnlyBinaryDictionary dictionary,
                                         final DictionaryObserver observer) {
        if (dictionary == null || text.isEmpty()) return new ArrayList<>();
        final String[] words = text.split("\\s+");
        final List<Integer> tokens = new ArrayList<>();
        for (int i = Math.max(0, words.length - MODEL_INPUT_LENGTH); i < words.length; i++) {
            final ArrayList<WeightedString> bigrams = dictionary.getWordProperty(words[i], false).mBigrams;
            Integer index = null;
            if (!bigrams.isEmpty()) {
                try {
                    index = Integer.valueOf(bigrams.get(0).mWord);
                } catch (NumberFormatException e) {
                    index = null;
                }
            }
            tokens.add(index);
        }
        return tokens;
    }
}

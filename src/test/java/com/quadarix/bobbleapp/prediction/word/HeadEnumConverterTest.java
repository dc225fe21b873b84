/*
 * Checks that HeadEnumConverter.tokenize turns a sentence into word indices read from a
 * dictionary, using a stub dictionary whose getWordProperty answers only for a fixed five-word
 * list.
 */
package com.quadarix.bobbleapp.prediction.word;

import static org.junit.Assert.assertEquals;

import com.android.inputmethod.latin.ReadOnlyBinaryDictionary;
import com.android.inputmethod.latin.makedict.WeightedString;
import com.android.inputmethod.latin.makedict.WordProperty;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class HeadEnumConverterTest {
    /** A word-index dictionary: each known word lists its index as its first bigram. */
    private static final ReadOnlyBinaryDictionary INDEX = new ReadOnlyBinaryDictionary("", 0, 0,
            false, Locale.ENGLISH, "main") {
        @Override
        public WordProperty getWordProperty(String word, boolean isBeginningOfSentence) {
            final ArrayList<WeightedString> bigrams = new ArrayList<>();
            final int index = Arrays.asList("how", "are", "you", "doing", "today").indexOf(word);
            // A word's index is its place in the list plus one, so "how" gives "1" and "today"
            // gives "5"; an unknown word gets a property with no bigram at all.
            if (index >= 0) bigrams.add(new WeightedString(String.valueOf(index + 1), 0));
            return new WordProperty(word, bigrams);
        }
    };

    @Test
    public void theLastFourWordsBecomeTheirIndicesAndUnknownWordsNull() {
        // The five known words map to 1 to 5, and only the last four, 2 to 5, come back.
        assertEquals(Arrays.asList(2, 3, 4, 5), HeadEnumConverter.tokenize("how are you doing today", INDEX, null));
        // With fewer than four words all are kept, and "zzz", which has no bigram, maps to null.
        assertEquals(Arrays.asList(1, null), HeadEnumConverter.tokenize("how zzz", INDEX, null));
    }
}

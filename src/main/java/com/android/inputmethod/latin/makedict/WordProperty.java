package com.android.inputmethod.latin.makedict;

import java.util.ArrayList;

/** What a dictionary holds for one word: the words listed as following it (bigrams). */
public final class WordProperty {
    public final String mWord;
    public final ArrayList<WeightedString> mBigrams;

    public WordProperty(final String word, final ArrayList<WeightedString> bigrams) {
        mWord = word;
        mBigrams = bigrams;
    }
}

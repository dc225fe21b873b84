package com.android.inputmethod.latin.makedict;

/** The header of a binary dictionary: how many words it holds. */
public final class DictionaryHeader {
    private final int mWordCount;

    public DictionaryHeader(final int wordCount) {
        mWordCount = wordCount;
    }

    public int getWordCount() {
        return mWordCount;
    }
}

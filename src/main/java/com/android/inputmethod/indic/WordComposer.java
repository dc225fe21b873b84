package com.android.inputmethod.indic;

/**
 * The word being typed: the code points typed since the last separator, kept until the word is
 * committed or reset.
 */
public class WordComposer {
    private final StringBuilder mTypedWord = new StringBuilder();

    public WordComposer() {
    }

    public void add(final int codePoint) {
        mTypedWord.appendCodePoint(codePoint);
    }

    /** The word as a word processor has rewritten it. */
    public void setTypedWord(final CharSequence word) {
        mTypedWord.setLength(0);
        mTypedWord.append(word);
    }

    public void deleteLast() {
        final int length = mTypedWord.length();
        if (length > 0) {
            mTypedWord.setLength(mTypedWord.offsetByCodePoints(length, -1));
        }
    }

    public boolean isComposingWord() {
        return mTypedWord.length() > 0;
    }

    /** The word typed so far. */
    public String getActualWordCache() {
        return mTypedWord.toString();
    }

    public void reset() {
        mTypedWord.setLength(0);
    }
}

package com.android.inputmethod.latin;

/** The words before the one being looked up, nearest first, as context for a dictionary. */
public class PrevWordsInfo {
    public final WordInfo[] mPrevWordsInfo;

    public PrevWordsInfo(final WordInfo... prevWordsInfo) {
        mPrevWordsInfo = prevWordsInfo;
    }

    public static final class WordInfo {
        public final CharSequence mWord;

        public WordInfo(final CharSequence word) {
            mWord = word;
        }
    }
}

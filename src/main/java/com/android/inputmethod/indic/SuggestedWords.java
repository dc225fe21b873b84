package com.android.inputmethod.indic;

import com.android.inputmethod.latin.Dictionary;

import java.util.ArrayList;


/**
 * The words offered in the suggestion strip for what is being typed: the typed word itself
 * first, then the candidates, best first. mWillAutoCorrect says the first candidate replaces the
 * typed word when a separator is typed.
 */
public class SuggestedWords {
    public static final SuggestedWords EMPTY = new SuggestedWords(new ArrayList<>(), null,
            false, false, false);

    public final ArrayList<SuggestedWordInfo> mSuggestedWordInfoList;
    public final String mTypedWord;
    public final boolean mTypedWordValid;
    public final boolean mWillAutoCorrect;
    public final boolean mIsObsoleteSuggestions;

    public SuggestedWords(final ArrayList<SuggestedWordInfo> suggestedWordInfoList,
                          final String typedWord, final boolean typedWordValid,
                          final boolean willAutoCorrect, final boolean isObsoleteSuggestions) {
        mSuggestedWordInfoList = suggestedWordInfoList;
        mTypedWord = typedWord;
        mTypedWordValid = typedWordValid;
        mWillAutoCorrect = willAutoCorrect;
        mIsObsoleteSuggestions = isObsoleteSuggestions;
    }

    public int size() {
        return mSuggestedWordInfoList.size();
    }

    public String getLabel(final int index) {
        return mSuggestedWordInfoList.get(index).mWord;
    }

    public SuggestedWordInfo getInfo(final int index) {
        return mSuggestedWordInfoList.get(index);
    }

    /** The algorithm that made the word at index, or null past the end of the list. */
    public String getSuggestedWordAlgoType(final int index) {
        return index >= 0 && index < size() ? mSuggestedWordInfoList.get(index).mAlgoType : null;
    }

    /** Puts word in place of the word at index, keeping its kind and source. */
    public void setWord(final int index, final String word) {
        if (index < 0 || index >= size()) return;
        final SuggestedWordInfo old = mSuggestedWordInfoList.get(index);
        mSuggestedWordInfoList.set(index, new SuggestedWordInfo(word, old.mScore, old.mKind,
                old.mSourceDict, old.mAlgoType));
    }

    public static class SuggestedWordInfo {
        public static final int KIND_TYPED = 0;
        public static final int KIND_CORRECTION = 1;
        public static final int KIND_PREDICTION = 2;

        public final String mWord;
        public final int mScore;
        public final int mKind;
        public final Dictionary mSourceDict;
        public final String mAlgoType;

        public SuggestedWordInfo(final String word, final int score, final int kind,
                                 final Dictionary sourceDict, final String algoType) {
            mWord = word;
            mScore = score;
            mKind = kind;
            mSourceDict = sourceDict;
            mAlgoType = algoType;
        }

        public boolean isKindOf(final int kind) {
            return mKind == kind;
        }
    }

}

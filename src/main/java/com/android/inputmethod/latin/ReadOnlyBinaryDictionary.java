package com.android.inputmethod.latin;

import com.android.inputmethod.indic.SuggestedWords.SuggestedWordInfo;
import com.android.inputmethod.indic.WordComposer;
import com.android.inputmethod.indic.settings.SettingsValuesForSuggestion;
import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.latin.makedict.DictionaryHeader;
import com.android.inputmethod.latin.makedict.WeightedString;
import com.android.inputmethod.latin.makedict.WordProperty;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Stand-in for the native binary dictionary engine, which is outside this tree: it opens no
 * file, holds no words and so finds no suggestions, bigrams or word count. It lets the code that
 * loads and asks dictionaries run.
 */
public class ReadOnlyBinaryDictionary extends Dictionary {
    private final String mFilename;
    private final Locale mLocale;

    public ReadOnlyBinaryDictionary(final String filename, final long offset, final long length,
                                    final boolean useFullEditDistance, final Locale locale,
                                    final String dictType) {
        super(dictType);
        mFilename = filename;
        mLocale = locale;
    }

    public ArrayList<SuggestedWordInfo> getSuggestions(final WordComposer composer,
            final PrevWordsInfo prevWordsInfo, final ProximityInfo proximityInfo,
            final SettingsValuesForSuggestion settingsValuesForSuggestion, final int sessionId,
            final float[] weightForLocale) {
        return new ArrayList<>();
    }

    public DictionaryHeader getHeader() {
        return new DictionaryHeader(0);
    }

    public WordProperty getWordProperty(final String word, final boolean isBeginningOfSentence) {
        return new WordProperty(word, new ArrayList<WeightedString>());
    }
}

/*
 * Contract for holding a read-only binary dictionary and its observer, getting word suggestions
 * for text with a requested count, and releasing the dictionary.
 */
package com.quadarix.bobbleapp.callbacks;

import com.android.inputmethod.latin.ReadOnlyBinaryDictionary;
import com.quadarix.bobbleapp.dictionary.DictionaryObserver;

import java.util.List;

public interface DictionaryManager {

    ReadOnlyBinaryDictionary getDictionary();

    void setDictionary(ReadOnlyBinaryDictionary dictionary);

    void setObserver(DictionaryObserver observer);

    DictionaryObserver getObserver();

    List<String> getSuggestions(String text, int count);

    void release();
}

package com.quadarix.bobbleapp.dictionary;

/**
 * Held by the word prediction engine for whoever follows its dictionary.
 */
public interface DictionaryObserver {
}

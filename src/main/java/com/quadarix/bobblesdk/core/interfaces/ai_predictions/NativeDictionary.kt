/*
 * Abstract base for a dictionary. Its constructor takes a file name, offset, length, an
 * edit-distance flag, a locale and a type, but keeps none of them as properties. Subclasses supply
 * the bigram lookup, the membership check and the word count.
 */
package com.quadarix.bobblesdk.core.interfaces.ai_predictions

import java.util.Locale

abstract class NativeDictionary(
    filename: String,
    offset: Long,
    length: Long,
    useFullEditDistance: Boolean,
    locale: Locale?,
    dictType: String
) {
    abstract fun getBiGrams(word: String, isBeginningOfSentence: Boolean): List<String>?
    abstract fun isInDictionary(word: String): Boolean
    abstract val wordCount: Int
}

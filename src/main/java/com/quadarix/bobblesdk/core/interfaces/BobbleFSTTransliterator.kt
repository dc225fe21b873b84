/*
 * A transliterator contract: init with a model path, query with getTransliteration, then call
 * deleteNative.
 */
package com.quadarix.bobblesdk.core.interfaces

interface BobbleFSTTransliterator {
    fun init(modelPath: String?)
    fun getTransliteration(query: String?): String?
    fun deleteNative()
}

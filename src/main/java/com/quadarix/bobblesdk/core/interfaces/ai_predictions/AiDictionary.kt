/*
 * Declares a prediction dictionary that is set up from a resource folder and a DictionaryType,
 * then asked for a nullable list of predictions from an array of previous words.
 */
package com.quadarix.bobblesdk.core.interfaces.ai_predictions

import com.quadarix.bobblesdk.core.enums.DictionaryType
import java.io.File

interface AiDictionary {
    fun init(aiFolderResource: File, dictionaryType: DictionaryType)
    val isLoaded: Boolean
    fun getPredictions(previousWords: Array<String>): List<String>?
    fun close()
    val resourcePath: String?
}

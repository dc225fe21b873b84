/*
 * Declares an intent engine with three calls: start from a file, process text into a nullable list
 * of AiIntent, and close.
 */
package com.quadarix.bobblesdk.core.interfaces.ai_intent

import com.quadarix.bobblesdk.core.model.AiIntent
import java.io.File

interface AiIntentInterface {
    fun process(inputText: String): List<AiIntent>?
    fun start(filePath: File)
    fun close()
}

package com.quadarix.bobbleapp.util

import android.content.Context
import android.text.Html
import android.text.Spanned

/**
 * Turns HTML strings and string resources into Spanned text, using compact mode on Android N and
 * later, and tests a sentence for whole-word matches.
 */
object HtmlUtils {
    fun fromHtml(text: String): Spanned {
        return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(text)
        }
    }

    fun fromResId(resId: Int?, context: Context?): Spanned {
        // A null id or context gives an empty Spanned instead of throwing.
        if (resId == null || context == null) return fromHtml("")
        val text = context.resources.getString(resId)
        return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            // getText(...).toString() drops any styling held in the resource, so the text is
            // parsed purely as HTML markup.
            Html.fromHtml(context.resources.getText(resId).toString(), Html.FROM_HTML_MODE_COMPACT)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(context.resources.getText(resId).toString())
        }
    }

    /**
     * Utility method which tells whether a given text contains any one of the words from [items]
     */
    fun containsAnyWord(text: String?, items: List<String>): Boolean {
        // Words are split only on spaces and compared whole, ignoring case, so "Hello  World" with
        // ["world"] is true, but "world!" would not match because punctuation stays on the word.
        if (text.isNullOrBlank()) return false
        val words = text.splitWords()

        words.indices.forEach { wordIndex ->
            items.indices.forEach { suggestionIndex ->
                if (words[wordIndex].equals(
                        other = items[suggestionIndex],
                        ignoreCase = true
                    )
                ) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Utility method to split a sentence into list of words with non-empty values
     */
    private fun String.splitWords() = trim().splitToSequence(' ').filter { it.isNotEmpty() }.toList()
}

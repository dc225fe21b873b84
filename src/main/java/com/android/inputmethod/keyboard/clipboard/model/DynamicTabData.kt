package com.android.inputmethod.keyboard.clipboard.model

import android.graphics.Color

/**
 * A quick reply of a server tab, as the server sends it: its text, its author, the colour of its
 * marker and a share url that goes with the text when the tab embeds it.
 */
data class DynamicTabData(
    var id: Int = 0,
    var text: String = "",
    var authorName: String? = null,
    var color: String? = null,
    var shareUrl: String? = null
) {
    /** The text to send: the reply, with its share url when embedding is on. */
    @Transient
    var finalText: String = text

    val isNameAvailable: Boolean
        get() = !authorName.isNullOrBlank()

    val getAuthorName: String
        get() = authorName ?: ""

    /** The author as it follows the text sent, or nothing. */
    val getAuthorNameForShare: String
        get() = if (isNameAvailable) "\n- $authorName" else ""

    /** The marker colour, grey when missing or not a colour. */
    val safeColor: Int
        get() = try {
            Color.parseColor(color)
        } catch (e: RuntimeException) {
            Color.GRAY
        }

    fun editEmbedShareUrl(shouldEmbedUrl: Boolean) {
        finalText = if (shouldEmbedUrl && !shareUrl.isNullOrBlank()) "$text $shareUrl" else text
    }
}

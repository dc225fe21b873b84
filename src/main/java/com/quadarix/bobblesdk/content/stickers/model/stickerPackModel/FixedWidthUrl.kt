/*
 * Pairs a variant's image URL with its version without text.
 */
package com.quadarix.bobblesdk.content.stickers.model.stickerPackModel

data class FixedWidthUrl(
    val url: String?,
    val withoutTextUrl: String?
)

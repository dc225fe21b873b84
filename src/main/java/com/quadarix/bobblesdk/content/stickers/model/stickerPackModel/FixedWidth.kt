/*
 * Holds one size variant's dimensions and its image URLs per format.
 */
package com.quadarix.bobblesdk.content.stickers.model.stickerPackModel

data class FixedWidth(
    val height: Int?,
    val width: Int?,
    val png: FixedWidthUrl?,
    val jpg: FixedWidthUrl?,
    val webp: FixedWidthUrl?
) {
    /**
     * Both getters try webp, then png, then jpg, skipping a format whose object or URL field is
     * null.
     */
    fun getUrl(): String? {
        return webp?.url ?: png?.url ?: jpg?.url
    }

    fun getWithoutTextUrl(): String? {
        return webp?.withoutTextUrl ?: png?.withoutTextUrl ?: jpg?.withoutTextUrl
    }
}

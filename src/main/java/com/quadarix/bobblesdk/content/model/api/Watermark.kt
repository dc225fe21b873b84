/*
 * Describes where a watermark sits and where its image comes from; valid() requires positive
 * width, x and y plus a non-empty url.
 */
package com.quadarix.bobblesdk.content.model.api

data class Watermark(
    val width: Float,
    val x: Float,
    val y: Float,
    val url: String?,
    val fallbackResource: Int?
) {
    fun valid(): Boolean {
        return width > 0 && x > 0 && y > 0 && !url.isNullOrEmpty()
    }
}

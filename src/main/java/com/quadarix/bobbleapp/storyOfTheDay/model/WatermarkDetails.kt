/*
 * Watermark description: an image URL and an optional position.
 */
package com.quadarix.bobbleapp.storyOfTheDay.model

data class WatermarkDetails(
    val position: Position?,
    val url: String
)

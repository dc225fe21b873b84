package com.quadarix.bobbleapp.storyOfTheDay.model

/**
 * A text bubble's or watermark's place in a story.
 */
data class Position(
    val angle: Float?,
    val width: Float?,
    val x: Float?,
    val y: Float?
)

/*
 * Holds one text bubble's placement; only width can be reassigned.
 */
package com.quadarix.bobbleapp.storyOfTheDay.model2

data class TextBubbleEntity(
    val storyId: Long,
    val id: Long?,
    val text: String?,
    val angle: Float?,
    var width: Float?,
    val x: Float?,
    val y: Float?
)

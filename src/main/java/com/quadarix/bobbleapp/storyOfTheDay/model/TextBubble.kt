/*
 * Data shapes for a story text bubble and its optional placement, plus a mapper that flattens them
 * into a storage entity tied to one story.
 */
package com.quadarix.bobbleapp.storyOfTheDay.model

import com.quadarix.bobbleapp.storyOfTheDay.model2.TextBubbleEntity

data class TextBubble(
    val id: Long?,
    val text: String?,
    val customTextDetails: CustomTextDetails?
)

data class CustomTextDetails(val position: Position?)

/**
 * Every position field is read through safe calls, so a missing customTextDetails or position
 * leaves angle, width, x and y all null.
 */
fun TextBubble.toTextBubbleEntity(storyId: Long) = TextBubbleEntity(
    storyId = storyId,
    id = id,
    text = text,
    angle = customTextDetails?.position?.angle,
    width = customTextDetails?.position?.width,
    x = customTextDetails?.position?.x,
    y = customTextDetails?.position?.y
)

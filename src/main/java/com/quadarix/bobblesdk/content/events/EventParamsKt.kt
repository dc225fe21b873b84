/*
 * Maps a ContentMetaData to ContentEventParams. Translation, otf text and cache status are copied
 * directly, and the head fields are read from bobbleHeadUsed, so a null head leaves every head
 * field null.
 */
@file:JvmName("EventParamsKt")

package com.quadarix.bobblesdk.content.events

fun com.quadarix.bobblesdk.content.sdk.ContentMetaData.toEventParams(): ContentEventParams {
    val head = this.bobbleHeadUsed
    return ContentEventParams(
            headId = head?.headId,
            headSource = head?.run{
                // isMascotHead true maps to "mascot" and false maps to "user".
                when(this.isMascotHead) {
                    true -> "mascot"
                    false -> "user"
                }
            },
            headRelation = head?.relation,
            headGender = head?.gender,
            headType = head?.bobbleType,
            isTranslated = this.isTranslated,
            translationLocale = this.translationLocale,
            otfText = this.otfText,
            cacheStatus = this.cacheStatus
    )
}

/*
 * Anchor data pairing x and y strings with optional lists of integer template coordinates.
 */
package com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.commondata

data class Anchors(
    val x: String?,
    val xCoordinatesTemplate: List<Int>?,
    val y: String?,
    val yCoordinatesTemplate: List<Int>?
)

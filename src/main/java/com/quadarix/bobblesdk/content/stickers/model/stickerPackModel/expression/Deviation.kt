/*
 * Holds nullable integer x and y; each may be absent on its own.
 */
package com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.expression

data class Deviation(
    val x: Int?,
    val y: Int?
)

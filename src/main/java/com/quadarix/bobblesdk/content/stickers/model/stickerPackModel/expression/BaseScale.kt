/*
 * Holds nullable integer x and y values, either of which may be absent.
 */
package com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.expression

data class BaseScale(
    val x: Int?,
    val y: Int?
)

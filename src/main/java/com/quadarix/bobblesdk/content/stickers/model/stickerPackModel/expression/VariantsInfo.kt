/*
 * Pairs a variant type string with its own nullable Info.
 */
package com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.expression

data class VariantsInfo(
    val info: Info?,
    val type: String?
)

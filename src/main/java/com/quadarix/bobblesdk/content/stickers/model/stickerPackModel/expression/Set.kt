/*
 * A deviation entry; in this package the name Set means this class, not kotlin.collections.Set.
 */
package com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.expression

data class Set(
    val _comment: String?,
    val deviationData: DeviationData?,
    val deviationType: String?
)

/*
 * Immutable record of one wig entry, with every field nullable; Wig holds a list of these, and
 * none of their fields feed its cache key.
 */
package com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.wig

import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.commondata.Accessories
import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.commondata.Anchors

data class Info(
    val accessories: Accessories?,
    val anchors: Anchors?,
    val overrideAlpha: Boolean?,
    val filename: String?,
    val type: String?,
    val url: String?
)

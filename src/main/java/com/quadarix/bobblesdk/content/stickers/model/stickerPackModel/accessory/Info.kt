/*
 * Groups an accessory's placement data: transform values, anchor coordinates and an optional alpha
 * override flag; unlike Accessory, it adds nothing to a cache key.
 */
package com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.accessory

import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.commondata.Accessories
import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.commondata.Anchors

data class Info(
    val accessories: Accessories?,
    val anchors: Anchors?,
    val overrideAlpha: Boolean?
)

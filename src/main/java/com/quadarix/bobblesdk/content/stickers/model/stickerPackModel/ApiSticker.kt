/*
 * Groups one optional sticker with optional lists of accessories, wigs and expressions; every
 * field is mutable and nullable, and the lists default to null.
 */
package com.quadarix.bobblesdk.content.stickers.model.stickerPackModel

import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.accessory.Accessory
import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.expression.Expression
import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.wig.Wig

data class ApiSticker(
    var sticker: Sticker?,
    var accessories: List<Accessory>? = null,
    var wigs: List<Wig>? = null,
    var expressions: List<Expression>? = null
)

/*
 * Pairs a nullable Deviation with featurePoints typed Any?, so its shape is not checked here.
 */
package com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.expression

data class DeviationData(
    val deviation: Deviation?,
    val featurePoints: Any?
)

/*
 * Bundles base scale, expression string, feature point deviations and a unisex flag, all nullable.
 */
package com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.expression

data class Info(
    val baseScale: BaseScale?,
    val expression: String?,
    val featurePointsDeviations: FeaturePointsDeviations?,
    val unisex: Boolean?
)

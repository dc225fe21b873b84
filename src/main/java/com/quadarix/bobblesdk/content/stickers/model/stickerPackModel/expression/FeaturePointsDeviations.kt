/*
 * Combines deformable feature point lists with a nullable list of deviation Sets.
 */
package com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.expression

data class FeaturePointsDeviations(
    val deformableFeaturePoints: DeformableFeaturePoints?,
    val sets: List<Set>?
)

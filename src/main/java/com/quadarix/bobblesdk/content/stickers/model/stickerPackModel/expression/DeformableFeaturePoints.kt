/*
 * Groups three nullable integer lists for leftEye, mouth and rightEye.
 */
package com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.expression

data class DeformableFeaturePoints(
    val leftEye: List<Int>?,
    val mouth: List<Int>?,
    val rightEye: List<Int>?
)

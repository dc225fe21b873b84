/*
 * Nullable placement values for an accessory: angle, left and top bounds, expansion flag and x and
 * y scales.
 */
package com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.commondata

data class Accessories(val angle: Double?, val boundLeft: Int?, val boundTop: Int?, val expansion: Boolean?, val scaleX: Double?, val scaleY: Double?)

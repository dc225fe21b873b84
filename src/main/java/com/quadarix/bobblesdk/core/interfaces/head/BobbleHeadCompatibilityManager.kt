/*
 * Declares two helpers for head data. One rescales a face-point string using a width-height pair
 * and chin-point ratios. The other adds heads in bulk as a Single.
 */
package com.quadarix.bobblesdk.core.interfaces.head

import com.quadarix.bobblesdk.core.model.BobbleHead
import io.reactivex.Single
import kotlin.Pair

interface BobbleHeadCompatibilityManager {
    fun scaleFaceFeaturePointsForDeprecatedRTHeads(
        facePointString: String?,
        widthHeight: Pair<Int, Int>,
        chinPointRatio: Pair<Float, Float>
    ): String

    /**
     * clearMap and the nullable headType are passed through to the implementation.
     */
    fun addBobbleHeads(
        heads: List<BobbleHead>,
        clearMap: Boolean,
        headType: Int?
    ): Single<Long>
}

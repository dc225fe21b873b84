package com.quadarix.bobblesdk.core.interfaces.head

import com.quadarix.bobblesdk.core.model.BobbleHead
import io.reactivex.s
import kotlin.r

interface BobbleHeadCompatibilityManager {
    /**
     * sourceSize has Int components and targetSize has Float components, and either may be null.
     */
    fun scaleFaceFeaturePointsForDeprecatedRTHeads(
        headId: String,
        sourceSize: r<Int, Int>?,
        targetSize: r<Float, Float>?
    ): String

    fun addBobbleHeads(
        heads: List<BobbleHead>,
        clearMap: Boolean,
        headType: Int?
    ): s<Long>
}

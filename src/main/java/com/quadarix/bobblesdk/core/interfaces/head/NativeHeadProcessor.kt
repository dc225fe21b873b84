/*
 * Declares rendering a head with the given attributes into a bitmap plus a map from Long keys to
 * points, or null.
 */
package com.quadarix.bobblesdk.core.interfaces.head

import android.graphics.Bitmap
import android.graphics.Point
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.core.model.HeadAttributes
import kotlin.Pair

interface NativeHeadProcessor {
    fun getHeadWithResources(
        head: BobbleHead,
        attributes: HeadAttributes
    ): Pair<Bitmap, Map<Long, Point>>?
}

/*
 * Holds one face variant's image URLs, Long-keyed feature points, skin colour and neck offsets,
 * all nullable.
 */
package com.quadarix.bobblesdk.headcreation.model.api.sync

import android.graphics.Point
import java.util.HashMap

data class FaceVariant(
    val combinedLayerURL: String?,
    val faceFeaturePoints: HashMap<Long, Point>?,
    val faceImageURL: String?,
    val isDeleted: Boolean?,
    val skinColor: String?,
    val type: Int?,
    val neckOverX: Float?,
    val neckOverY: Float?
)

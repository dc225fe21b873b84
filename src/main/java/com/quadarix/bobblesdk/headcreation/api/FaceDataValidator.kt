/*
 * Checks caller-supplied head-creation inputs. Each function either throws
 * IllegalArgumentException through require, requireNotNull or Color.parseColor, or hands back its
 * argument unchanged, so a caller can wrap a value inline.
 */
package com.quadarix.bobblesdk.headcreation.api

import android.graphics.Color
import android.graphics.Point
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.FileUtil

internal object FaceDataValidator {

  fun validateFacePointMap(facePointMap: String?): String {
    requireNotNull(facePointMap, { "facePointMap cannot be null" })
    val map =
      BobbleCoreSDK.getGson().fromJson<Map<Long, Point>>(facePointMap, FacePointMapTypeToken().type)
    // The map needs exactly 72 entries; a null parse result also fails here.
    require(map?.size == 72)
    requireNotNull(map)
    return facePointMap
  }

  fun validateImageUrl(url: String?): String? {
    url ?: return null
    if (url.startsWith("/")) {
      require(FileUtil.exists(url), { "File missing: $url" })
      return url
    } else if (url.startsWith("http")) {
      return url
    }
    return null
  }

  fun validateLocalImage(path: String?): String {
    requireNotNull(path, { "Local image cannot be null" })
    require(FileUtil.exists(path), { "File missing: $path" })
    return path
  }

  fun validateDimension(dimension: Int): Int {
    // Zero is rejected along with negative values.
    require(dimension > 0, { "dimension cannot be less than 0" })
    return dimension
  }

  fun validateFaceColor(color: String?): String {
    requireNotNull(color) { "face color cannot be null" }
    // The parsed value is discarded; the call is made only for the exception it throws on an
    // unknown colour string.
    Color.parseColor(color)
    return color
  }
}

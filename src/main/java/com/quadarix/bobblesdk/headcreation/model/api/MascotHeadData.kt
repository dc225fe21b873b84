/*
 * Mascot face variant whose validate() throws IllegalArgumentException if type, image URL, skin
 * colour or either size is null, or a size is zero.
 */
package com.quadarix.bobblesdk.headcreation.model.api

import android.graphics.Point

import java.util.HashMap

class MascotHeadData {
  var type: Int? = null
  /**
   * This map is never checked, so it may still be null after validation.
   */
  var faceFeaturePoints: HashMap<Int, Point>? = null
  var faceImageURL: String? = null
  var skinColor: String? = null
  var width: Int? = null
  var height: Int? = null

  fun validate() {
    require(!(type == null ||
            faceImageURL == null ||
            skinColor == null ||
            width == null ||
            height == null ||
            width == 0 ||
            height == 0)) { "Corrupt data received from server" }
  }
}

/*
 * Head record whose validate() needs feature points, an id and an image that itself validates;
 * faceTone and type go unchecked.
 */
package com.quadarix.bobblesdk.headcreation.model.api

data class ApiHead(
    val faceFeaturePoints: String?,
    val faceTone: String?,
    val id: String?,
    val image: Image?,
    val type: Int?
) {
  fun validate(): Boolean {
    if (faceFeaturePoints == null) return false
    if (id == null) return false
    if (image == null) return false
    return image.validate()
  }
}

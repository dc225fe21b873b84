/*
 * Holds one accessory record as a mutable data class; only id and gender are non-nullable.
 */
package com.quadarix.bobbleapp.storyOfTheDay.model2

data class AccessoryEntity(
    var id: Long,
    var disableFaceComponents: String?,
    var gender: String,
    var images: String?,
    var info: String?,
    var name: String?,
    var previewImageURL: String?,
    var previewImageLocalPath: String?,
    var type: String?
)

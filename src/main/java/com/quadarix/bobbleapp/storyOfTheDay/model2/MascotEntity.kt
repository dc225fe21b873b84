/*
 * Holds one mascot record as a mutable data class in which every field is non-nullable.
 */
package com.quadarix.bobbleapp.storyOfTheDay.model2

data class MascotEntity(
    var id: Long,
    var categoryId: Long,
    var chinX: Float,
    var chinY: Float,
    var characterUrl: String,
    var characterUrlLocalPath: String,
    var gender: String,
    var height:Float,
    var width: Float,
    var name: String
)

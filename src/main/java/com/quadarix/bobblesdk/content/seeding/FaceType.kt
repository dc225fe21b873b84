/*
 * Maps each face type to an integer code; both happy constants return 1.
 */
package com.quadarix.bobblesdk.content.seeding

internal enum class FaceType(private val value: Int) {
    FACE_TYPE_NORMAL(0),
    FACE_TYPE_HAPPY_MC(1),
    FACE_TYPE_HAPPY_MO(1),
    FACE_TYPE_SAD_MC(2);

    fun getValue(): Int {
        return value
    }
}

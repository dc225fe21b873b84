/*
 * Holds a character's identity, category, gender, relationship, image URLs and face variants;
 * every field is nullable.
 */
package com.quadarix.bobblesdk.headcreation.model.api.sync

data class UserCharacter(
    val ageSegmentIdentifier: String?,
    val categoryId: Int?,
    val faceVariants: List<FaceVariant>?,
    val gender: String?,
    val id: Int?,
    val name: String?,
    val originalImageURL: String?,
    val relationship: String?,
    val shareURL: String?
)

/*
 * Holds one actor record whose fields are all nullable, so any may be absent; only id,
 * characterId, accessoryIds and isPrimary can be reassigned.
 */
package com.quadarix.bobbleapp.storyOfTheDay.model2

data class ActorEntity(
    var id: Long?,
    var characterId: Long?,
    var accessoryIds: String?,
    var isPrimary: Boolean?,
    val expressionId: Long?,
    val headType: Int?,
    val highlightColor: String?,
    val mainColor: String?,
    val originalHeight: Int?,
    val originalWidth: Int?,
    val shadeColor: String?,
    val wigId: Long?,
    val gender: String?,
    val headAngle: Float?,
    val headHeight: Float?,
    val headX: Float?,
    val headY: Float?,
)

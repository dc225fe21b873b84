/*
 * Wraps one character, declared non-null unlike the sync response wrappers.
 */
package com.quadarix.bobblesdk.headcreation.model.api.sync

data class GetConnectionCharacterResponse(
    val userCharacter: UserCharacter
)

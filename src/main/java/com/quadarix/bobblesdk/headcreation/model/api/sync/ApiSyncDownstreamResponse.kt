/*
 * Wraps a nullable list of characters for a downstream sync response.
 */
package com.quadarix.bobblesdk.headcreation.model.api.sync

data class ApiSyncDownstreamResponse(
    val userCharacters: List<UserCharacter>?
)

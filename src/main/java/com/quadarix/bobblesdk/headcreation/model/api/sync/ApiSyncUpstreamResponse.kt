/*
 * Wraps the single, possibly null, character of an upstream sync response.
 */
package com.quadarix.bobblesdk.headcreation.model.api.sync

data class ApiSyncUpstreamResponse(
    val userCharacter: UserCharacter?
)

/*
 * Builds the head creation server URLs, recomputed on every access from the SDK's current base or
 * bobblification URL plus a fixed path.
 */
package com.quadarix.bobblesdk.headcreation.server

import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK

internal object ApiUrls {

    val headUrl get() = buildBobblificationUrl("/head")

    /**
     * The {headId} placeholder is returned unreplaced.
     */
    val headMetadataUrl get() = buildBobblificationUrl("/heads/{headId}/metadata")

    val charactersUrl get() = buildBaseUrl("/users/characters")

    val connectionCharacterUrl get() = buildBaseUrl("/users/getConnectionCharacter")

    val mascotsUrl get() = buildBaseUrl("/mascots")
    private fun buildBaseUrl(path: String) = BobbleHeadSDK.baseUrl + path

    private fun buildBobblificationUrl(path: String) = BobbleHeadSDK.bobblificationUrl + path

}

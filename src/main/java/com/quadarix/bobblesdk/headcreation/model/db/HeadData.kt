/*
 * Holds one head image record with face points, size and type; body fields are left out of
 * equality.
 */
package com.quadarix.bobblesdk.headcreation.model.db

data class HeadData(
    var serverId: String,
    var facePointMap: String,
    var headPath: String,
    var height: Int,
    var width: Int,
    var bobbleType: Int
) {
    var faceTone: String? = null

    var headCharacterId: Long = 0

    var creationTimestamp: Long = System.currentTimeMillis()
}

/*
 * Holds a head character record: a raw image path plus mutable server, profile, source and sync
 * fields.
 */
package com.quadarix.bobblesdk.headcreation.model.db

import com.quadarix.bobblesdk.core.model.HeadSource

/**
 * Equality, hashCode and copy use only rawImagePath, because the other fields sit in the body.
 */
data class HeadCharacter(
    var rawImagePath: String?
) {
    var serverId: String? = null
    var shareUrl: String? = null
    var relation: String? = null
    var gender: String = ""
    var name: String? = null
    var ageGroup: String? = null
    var headSource: HeadSource = HeadSource.UNKNOWN
    /**
     * Set to wall-clock milliseconds when the object is built.
     */
    var creationTimestamp: Long = System.currentTimeMillis()
    var syncStatus: SyncStatus = SyncStatus.NOT_SYNCED
    var hasServerHead: Boolean = false
    var id: Long = 0
}

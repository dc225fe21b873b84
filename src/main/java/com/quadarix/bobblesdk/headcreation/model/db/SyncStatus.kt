package com.quadarix.bobblesdk.headcreation.model.db

/**
 * Whether a stored head has reached the user's account on the server. Stored by name.
 */
enum class SyncStatus {
    NOT_SYNCED,
    SYNCED,
    PARTIALLY_SYNCED
}

package com.quadarix.bobblesdk.core.model

/**
 * Where a head comes from. Stored in the head database by name.
 */
enum class HeadSource {
    UNKNOWN,
    USER_CREATED,
    SYNCED,
    MASCOT
}

package com.quadarix.bobblesdk.core.model

/**
 * The groups heads are shown in: the user's own head, friends and family, and mascots.
 */
enum class HeadCategory {
    SELF,
    FNF,
    MASCOT
}

package com.quadarix.bobblesdk.headcreation.worker

/**
 * Log tag of the head sync workers.
 */
object WorkerLogTags {
    fun tag() = "HeadSyncWorker"
}

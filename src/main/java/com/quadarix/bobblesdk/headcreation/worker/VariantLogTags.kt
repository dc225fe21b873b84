package com.quadarix.bobblesdk.headcreation.worker

/**
 * Log tag of the head variant worker.
 */
object VariantLogTags {
    fun tag() = "HeadVariantWorker"
}

/*
 * Defines a String annotation whose lint-checked values are the three cache-source names below;
 * RUNTIME retention keeps it visible to reflection.
 */
package com.quadarix.bobblesdk.content.sdk

import androidx.annotation.StringDef

@StringDef(
    CacheStatus.NO_CACHE,
    CacheStatus.OUTPUT_CACHE,
    CacheStatus.DATA_CACHE
)
@Retention(AnnotationRetention.RUNTIME)
annotation class CacheStatus {
    companion object {
        const val NO_CACHE = "no_cache"

        const val OUTPUT_CACHE = "output_cache"

        const val DATA_CACHE = "data_cache"
    }
}

package com.quadarix.bobblesdk.core.cache

import com.bumptech.glide.Glide
import com.quadarix.bobblesdk.core.BobbleCoreSDK

/**
 * The disk cache of the images the SDK views load through Glide.
 */
class DiskCache private constructor() {

    /**
     * Empties the image disk cache. Blocks on disk work, so it must run off the main thread.
     */
    fun clearDiskLruImageCache() {
        Glide.get(BobbleCoreSDK.applicationContext).clearDiskCache()
    }

    companion object {
        private val singleton by lazy { DiskCache() }

        @JvmStatic
        fun getInstance(): DiskCache = singleton
    }
}

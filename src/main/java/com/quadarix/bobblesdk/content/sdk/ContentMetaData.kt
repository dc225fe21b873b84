package com.quadarix.bobblesdk.content.sdk

import com.quadarix.bobblesdk.core.model.BobbleHead

/**
 * Open so that ContentOutput can extend it. These mutable fields are outside ContentOutput's
 * data-class equals and hashCode, which compare only uri.
 */
open class ContentMetaData {
    var bobbleHeadUsed: BobbleHead? = null
    var otfText: String? = null
    var isTranslated = false
    var translationLocale: String? = null

    /**
     * Name of the cache that provided the content: `CacheStatus.OUTPUT_CACHE`, `CacheStatus.DATA_CACHE`
     * or `CacheStatus.NO_CACHE`.
     */
    @CacheStatus
    var cacheStatus: String? = null

    /**
     * Key that was used to load the content from cache.
     */
    var cacheKey: String? = null
}

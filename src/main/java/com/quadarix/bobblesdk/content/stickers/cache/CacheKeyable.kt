package com.quadarix.bobblesdk.content.stickers.cache

/**
 * An interface to a model class which can generate a unique cache key.
 * */
interface CacheKeyable {
    /**
     * Adds the values identifying this object to the given builder.
     * */
    fun generateCacheKey(builder: CacheKeyBuilder)
}

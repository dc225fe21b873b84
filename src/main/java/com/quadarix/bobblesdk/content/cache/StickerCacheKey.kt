/*
 * Describes one sticker rendering by its head, wig, accessory and resource flags and a resource
 * path, and writes them in a fixed order into a CacheKeyBuilder to form its cache key.
 */
package com.quadarix.bobblesdk.content.cache

import com.quadarix.bobblesdk.content.stickers.cache.CacheKeyBuilder
import com.quadarix.bobblesdk.content.stickers.cache.CacheKeyable
import com.quadarix.bobblesdk.core.model.BobbleHead

class StickerCacheKey: CacheKeyable {

    companion object

    var head: BobbleHead? = null
    var hasWig: Boolean = false
    var hasAccessories: Boolean = false
    var hasResources: Boolean = false
    var resourcePath: String? = null
    override fun generateCacheKey(source: CacheKeyBuilder) {
        // A missing head adds the literal "no-head", so every headless key shares that first part;
        // changing the order of the add calls changes every key.
        val hairId = head?.headId ?: "no-head"
        source.addString(hairId)
        source.addBoolean(hasWig)
        source.addBoolean(hasAccessories)
        source.addBoolean(hasResources)
        source.addString(resourcePath)
    }
}

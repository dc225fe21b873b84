/*
 * Holds an accessory's front image strings, with Gson reading frontSource from the JSON name
 * front_source, and adds both to a cache key.
 */
package com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.accessory

import com.google.gson.annotations.SerializedName
import com.quadarix.bobblesdk.content.stickers.cache.CacheKeyBuilder
import com.quadarix.bobblesdk.content.stickers.cache.CacheKeyable

class Images(val front: String?, @SerializedName("front_source") val frontSource: String?) :
    CacheKeyable {
    override fun generateCacheKey(source: CacheKeyBuilder) {
        // Strings are always added in a fixed order, front first and then frontSource.
        source.addString(front)
        source.addString(frontSource)
    }
}

/*
 * Describes a wig by gender, name, type and Info entries, and builds its cache key through
 * CacheKeyable.
 */
package com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.wig

import com.quadarix.bobblesdk.content.stickers.cache.CacheKeyBuilder
import com.quadarix.bobblesdk.content.stickers.cache.CacheKeyable

data class Wig(
    val gender: String?,
    val id: Int?,
    val info: ArrayList<Info>?,
    val name: String?,
    val type: String?
) : CacheKeyable {
    /**
     * Only id goes into the key, so wigs with equal ids share one; a null id adds nothing.
     */
    override fun generateCacheKey(source: CacheKeyBuilder) {
        id?.let { source.addInt(it) }
    }

}

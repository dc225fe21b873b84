/*
 * Holds an expression's category, id, name, Info and variants; every field may be null.
 */
package com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.expression

import com.quadarix.bobblesdk.content.stickers.cache.CacheKeyBuilder
import com.quadarix.bobblesdk.content.stickers.cache.CacheKeyable

class Expression(
    val category: String?,
    val id: Int?,
    val info: Info?,
    val name: String?,
    val variantsInfo: List<VariantsInfo>?
) : CacheKeyable {
    /**
     * Only id goes into the cache key, so two expressions with the same id share a key even if
     * their other fields differ.
     */
    override fun generateCacheKey(source: CacheKeyBuilder) {
        source.addInt(id)
    }
}

/*
 * Holds one sticker-pack accessory with every field nullable, and contributes to a cache key
 * through the CacheKeyable contract.
 */
package com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.accessory

import com.quadarix.bobblesdk.content.stickers.cache.CacheKeyBuilder
import com.quadarix.bobblesdk.content.stickers.cache.CacheKeyable

data class Accessory(
    val disableFaceComponents: Any?,
    val gender: String?,
    val id: Int?,
    val images: Images?,
    val info: Info?,
    val name: String?,
    val previewImageURL: String?,
    val type: String?
) : CacheKeyable {
    /**
     * Only id is added, so accessories that differ only in name, images or info contribute the
     * same key part.
     */
    override fun generateCacheKey(source: CacheKeyBuilder) {
        source.addInt(id)
    }
}

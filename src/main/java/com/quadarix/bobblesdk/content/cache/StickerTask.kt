/*
 * Abstract base holding a sticker and the cache key it is rendered with.
 */
package com.quadarix.bobblesdk.content.cache

import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.Sticker

abstract class StickerTask(val contentCreationMetaData: StickerCacheKey, val sticker: Sticker)

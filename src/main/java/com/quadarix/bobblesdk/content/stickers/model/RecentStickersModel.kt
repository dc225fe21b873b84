/*
 * Records a recently used sticker with its id, local file path, event parameters and optional
 * cache key. It is built either directly or from a Sticker plus its content output.
 */
package com.quadarix.bobblesdk.content.stickers.model

import com.quadarix.bobblesdk.content.events.ContentEventParams
import com.quadarix.bobblesdk.content.events.toEventParams
import com.quadarix.bobblesdk.content.sdk.ContentMetaData
import com.quadarix.bobblesdk.content.sdk.ContentOutput
import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.Sticker
import com.quadarix.bobblesdk.core.interfaces.content.Content

internal class RecentStickersModel(
    var stickerId: Int,
    var localPath: String,
    var contentEventParams: ContentEventParams,
    var stickerCacheKey: String? = null
) : Content(stickerId, -1) {

    /**
     * The cast throws ClassCastException if contentOutput is not a ContentMetaData.
     */
    constructor(sticker: Sticker, localUrl: String, contentOutput: ContentOutput, cacheKey: String) :
            this(
                sticker.id,
                localUrl,
                (contentOutput as ContentMetaData).toEventParams(),
                cacheKey
            )

    var localId: Int = 0
    /**
     * Set when the object is created, in milliseconds since the epoch.
     */
    var timestamp: Long = System.currentTimeMillis()
}

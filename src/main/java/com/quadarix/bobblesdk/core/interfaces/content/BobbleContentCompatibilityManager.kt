/*
 * Declares two write operations. One records a recently used sticker with its head, translation
 * and text details. The other adds a sticker pack with its metadata, flags and two timestamps.
 */
package com.quadarix.bobblesdk.core.interfaces.content

import android.net.Uri

interface BobbleContentCompatibilityManager {
    /**
     * All head fields, the translation locale and otfText are nullable, so a sticker can be
     * recorded with only its id, uri and translated flag.
     */
    fun addRecentSticker(
        stickerId: Int,
        stickerUri: Uri,
        headId: String?,
        headSource: String?,
        headRelation: String?,
        headGender: String?,
        headType: Int?,
        isTranslated: Boolean,
        translationLocale: String?,
        otfText: String?
    )

    fun addStickerPack(
        id: Int,
        iconUri: String?,
        name: String?,
        description: String?,
        bannerUrl: String?,
        isAutoDownloaded: Boolean,
        isVisited: Boolean,
        timestamp: Long,
        lastVisited: Long
    )
}

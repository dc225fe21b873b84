/*
 * Moves sticker packs and recent stickers from an older store into the content Room database.
 * addStickerPack maps its arguments straight to a pack row. addRecentSticker first copies the
 * sticker bytes into the recents directory, and only then records a row that points at that copy.
 */
package com.quadarix.bobblesdk.content.impl

import android.net.Uri
import com.quadarix.bobblesdk.content.events.ContentEventParams
import com.quadarix.bobblesdk.content.room.ContentRoomDB
import com.quadarix.bobblesdk.content.sdk.BobbleContentSDK
import com.quadarix.bobblesdk.content.seeding.ShareImageHelper
import com.quadarix.bobblesdk.content.stickers.model.RecentStickersModel
import com.quadarix.bobblesdk.content.stickers.model.StickerPackDownloadModel
import com.quadarix.bobblesdk.core.interfaces.content.BobbleContentCompatibilityManager
import com.quadarix.bobblesdk.core.utils.FileUtil
import java.io.FileOutputStream

object ContentCompatibilityImpl : BobbleContentCompatibilityManager {

    override fun addStickerPack(
        id: Int,
        iconUri: String?,
        name: String?,
        description: String?,
        bannerUrl: String?,
        isAutoDownloaded: Boolean,
        isVisited: Boolean,
        timestamp: Long,
        lastVisited: Long,
    ) {
        val stickerPackDownloadModel = StickerPackDownloadModel().apply {
            ids = id
            this.iconUri = iconUri
            this.name = name
            this.description = description
            this.bannerUrl = bannerUrl
            setIsAutoDownloaded(isAutoDownloaded)
            this.isVisited = isVisited
            this.timestamp = timestamp
            this.timeStampVisited = lastVisited
            // Auto-downloaded packs are marked as not user-deletable, while packs added any other
            // way can be deleted by the user.
            this.isAllowUserDelete = !isAutoDownloaded
        }
        // Each call inserts one row built from the arguments, with lastVisited stored as
        // timeStampVisited.
        ContentRoomDB.getDatabase().getContentDao().insertPack(stickerPackDownloadModel)
    }

    override fun addRecentSticker(
        stickerId: Int,
        stickerUri: Uri,
        headId: String?,
        headSource: String?,
        headRelation: String?,
        headGender: String?,
        headType: Int?,
        isTranslated: Boolean,
        translationLocale: String?,
        otfText: String?,
    ) {
        val inputStream =
            BobbleContentSDK.applicationContext.contentResolver.openInputStream(stickerUri)
        // The copy is named by the sticker id inside the recents directory, and FileOutputStream
        // truncates any existing file of that name, so migrating the same id twice replaces its
        // bytes.
        val filePath = FileUtil.join(ShareImageHelper.recentsDir, stickerId)
        // A database row is written only when the copy reports success, so a failed copy adds no
        // recent-sticker entry.
        if (FileUtil.copy(inputStream, FileOutputStream(filePath))) {
            ContentRoomDB.getDatabase().getPackDao().insert(
                RecentStickersModel(
                    stickerId = stickerId,
                    localPath = filePath,
                    contentEventParams = ContentEventParams(
                        headId = headId,
                        headSource = headSource,
                        headRelation = headRelation,
                        headGender = headGender,
                        headType = headType,
                        isTranslated = isTranslated,
                        translationLocale = translationLocale,
                        otfText = otfText
                    ),
                    stickerCacheKey = "migrated_$stickerId"
                )
            )
        }
    }
}

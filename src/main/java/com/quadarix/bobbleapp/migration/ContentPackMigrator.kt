/*
 * Moves legacy sticker data into the content SDK for upgrading users. migrateData registers every
 * stored sticker category as a content pack by id. It then renders each category-1 sticker with
 * the current head for its gender and bobble type, and records the rendered image as a recent
 * sticker. cleanUpData deletes sticker files from the languages directory and the stickerPack
 * resource folder.
 */
package com.quadarix.bobbleapp.migration

import android.content.Context
import android.net.Uri
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.database.Sticker2
import com.quadarix.bobbleapp.database.StickerDao
import com.quadarix.bobbleapp.database.repository.StickerCategoryRepository
import com.quadarix.bobbleapp.database.repository.StickerRepository
import com.quadarix.bobbleapp.sticker2.InviteCallback
import com.quadarix.bobbleapp.sticker2.InviteStickerRequest
import com.quadarix.bobbleapp.sticker2.StickerRenderer
import com.quadarix.bobbleapp.util.Logger
import com.quadarix.bobblesdk.content.sdk.BobbleContentSDK
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK
import com.quadarix.bobbleapp.prefs.AppPreferences

class ContentPackMigrator : BaseMigrator() {
    override fun getKey() = "bobble_content"

    override fun migrateData() {
        val initContentPacks = StickerCategoryRepository.getAllStickerCategories()
        // Category ids are narrowed from Long to Int before being spread into the vararg call.
        BobbleContentSDK.getContentPackManager().addStickerPackByIds(*initContentPacks.map { it.id.toInt() }.toIntArray())
        processStickers()

    }

    private fun processStickers() {
        val stickers: List<Sticker2>? =
            StickerRepository.getStickerDao().queryBuilder().where(StickerDao.Properties.StickerCategoryId.eq(1L)).list()
        if (stickers != null)
            for (sticker2: Sticker2 in stickers) {
                // Any failure while fetching the head yields null, so the sticker is skipped and
                // its row is kept.
                val bobbleHead: BobbleHead? = runCatching {
                    BobbleHeadSDK.getHeadManager().getCurrentHead(
                        sticker2.gender,
                        sticker2.bobbleType?.toInt()
                    ).blockingGet()
                }.getOrNull()
                if (bobbleHead == null) continue
                try {
                    // The sticker id and head id are joined without a separator, so sticker 12
                    // with head 5 gives "sticker_125".
                    var stickerName = "sticker_" + sticker2.id + bobbleHead.headId
                    val requestProvider = InviteStickerRequest(
                        sticker2.id, sticker2,
                        "normal", "", bobbleHead, stickerName, true, false, BobbleApp.getInstance()
                    )
                    requestProvider.setShouldRender(true)
                    requestProvider.setCallback(object : InviteCallback {
                        override fun onResult(image: Uri?) {
                            // Only a non-null image is recorded; the head is labelled "mascot" or
                            // "user" according to isMascotHead.
                            if (image != null)
                                BobbleContentSDK.getContentCompatibilityManager().addRecentSticker(
                                    sticker2.id.toInt(), image, bobbleHead.headId,
                                    if (bobbleHead.isMascotHead) "mascot" else "user",
                                    bobbleHead.relation, bobbleHead.gender, bobbleHead.bobbleType,
                                    false, null,
                                    sticker2.type
                                )
                        }
                    })
                    StickerRenderer(requestProvider).run()
                } catch (e: Exception) {
                    Logger.logError(e)
                }
                // Once a head was found, the row is deleted even if rendering threw.
                StickerRepository.getStickerDao().delete(sticker2)
            }
    }

    override fun cleanUpData() {
        val folder = BobbleApp.getInstance().getDir("languages", Context.MODE_PRIVATE)

        // Names are matched case-insensitively, so a file or folder named "Stickers" is deleted
        // too.
        folder.walkTopDown().filter { it.name.contains("sticker", ignoreCase = true) }.forEach { FileUtil.delete(it) }
        FileUtil.delete(FileUtil.join(AppPreferences.getInstance().getFilePath("/resources"), "stickerPack"))
    }
}

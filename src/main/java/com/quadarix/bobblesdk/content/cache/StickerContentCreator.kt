/*
 * Builds shareable sticker images on demand and removes stale sticker files from disk.
 * createStickerAsync wraps a CreateHeadStickerTask in a Single. The task resolves the head, builds
 * a StickerCacheKey and derives a digest from it. It then either renders a bitmap and stores it in
 * a shared 50 MB disk cache, or reuses the cached file. When a watermark or background is wanted,
 * the bitmap is composed and written to the sharing image path; otherwise the cache file path is
 * returned. The head module is looked up once, when the object initialises, and every task shares
 * it.
 */
package com.quadarix.bobblesdk.content.cache

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import com.bumptech.glide.Glide
import com.quadarix.bobblesdk.content.config.ReferralPrefs
import com.quadarix.bobblesdk.content.config.StickerPrefs
import com.quadarix.bobblesdk.content.exceptions.ContentException
import com.quadarix.bobblesdk.content.model.api.Watermark
import com.quadarix.bobblesdk.content.sdk.BobbleContentSDK
import com.quadarix.bobblesdk.content.sdk.ContentMetaData
import com.quadarix.bobblesdk.content.sdk.ContentOutput
import com.quadarix.bobblesdk.content.seeding.ShareImageHelper
import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.Sticker
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.cache.DiskLruFileCache
import com.quadarix.bobblesdk.core.interfaces.head.HeadModule
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.BitmapUtils
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.ResourceDownloader
import io.reactivex.Single
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.Callable

object StickerContentCreator {

    /**
     * Rendered stickers keyed by digest, capped at 50L * 1024 * 1024 bytes (50 MB) and shared by
     * every task.
     */
    private val fileCache =
        DiskLruFileCache(FileUtil.join(BobbleContentSDK.cacheDir, "sticker_cache"), 50L * 1024 * 1024L)
    private var headModule: HeadModule? = null

    init {
        // Stays null when the core SDK gives no HeadModule, and then findCurrentHead returns null
        // for every sticker.
        headModule = BobbleCoreSDK.getModule(HeadModule::class.java)
    }

    fun createStickerAsync(
        sticker: Sticker,
        withWatermark: Boolean,
        data: ContentMetaData? = null,
        skipBackground: Boolean = true,
        allowNoCache: Boolean = true,
    ): Single<ContentOutput> {
        // Nothing runs until the Single is subscribed; the task blocks on disk, downloads and
        // Glide, so the subscriber's scheduler decides which thread does that work.
        return Single.fromCallable(
            CreateHeadStickerTask(
                sticker, data, allowNoCache, withWatermark, skipBackground
            )
        )
    }

    private class CreateHeadStickerTask(
        private val sticker: Sticker,
        private val data: ContentMetaData?,
        private val allowNoCache: Boolean,
        private val withWatermark: Boolean,
        private val skipBackground: Boolean
    ) :
        Callable<ContentOutput> {
        override fun call(): ContentOutput {
            // A sticker with no raw resources URL cannot be rendered, so the Single fails with
            // ContentException.
            if (sticker.rawResourcesURL.isNullOrBlank()) {
                throw ContentException()
            }
            val currentHead = findCurrentHead(sticker, data)
            val cacheKey = StickerCacheKey()
            cacheKey.head = currentHead
            var otfText: String? = null
            var translated = false
            if (currentHead != null) {
                // Both flags go into the cache key, so heads with different preference outcomes
                // get different digests.
                cacheKey.hasAccessories = isExcludedByStickerGenderPref(currentHead)
                cacheKey.hasWig = isExcludedByGenderPref(currentHead)
            }
            // Caller text wins; the sticker's translated text is used only when caller text is
            // null or empty, and only that path marks the result as translated.
            val dataOtfText = data?.otfText
            if (dataOtfText.isNullOrEmpty()) {
                sticker.translatedOTFText.let {
                    if (it.isNullOrEmpty()) {
                        otfText = null
                    } else {
                        otfText = it
                        translated = true
                    }
                }
            } else {
                otfText = dataOtfText
            }

            // Whitespace-only text is collapsed to a single space
            if (otfText?.isNotEmpty() == true && otfText?.isBlank() == true) {
                cacheKey.resourcePath = " "
            } else {
                cacheKey.resourcePath = otfText
            }

            // The digest is both the disk cache key and the cacheKey reported in the output.
            val digest = StickerFileManager2.computeStickerDigest(sticker, cacheKey)
            var bitmap: Bitmap? = null
            var cacheStatus: String
            val cacheExists = fileCache.exists(digest)
            BLog.d("CreateHeadStickerTask", "Creating sticker, cacheExists: $cacheExists")
            if (!cacheExists) {
                // Because of the short-circuit, downloadSticker runs only when allowNoCache is
                // true; "no_cache" means it returned true, "data_cache" covers a skipped or failed
                // download, and "output_cache" a rendered file already on disk.
                cacheStatus =
                    if (allowNoCache && StickerResourceLoader.downloadSticker(sticker)) {
                        "no_cache"
                    } else {
                        "data_cache"
                    }
                val renderer = StickerRenderer()
                // The rendered bitmap stays in memory so the compose branch below can use it
                // without decoding the cache file.
                bitmap = renderer.render(sticker, cacheKey)
                fileCache.addBitmap(digest, bitmap)
            } else {
                cacheStatus = "output_cache"
            }
            fileCache.flush()
            // A watermark needs both the caller flag and the sticker's enableWatermark; a
            // background needs skipBackground false and a non-empty sticker colour.
            val applyWatermark = withWatermark && sticker.enableWatermark
            val createBackground = !skipBackground && !sticker.backgroundColor.isNullOrEmpty()
            val path: String
            if (createBackground || applyWatermark) {
                // On a cache hit there is no bitmap in memory, so the cached file is decoded.
                var output = bitmap ?: BitmapFactory.decodeFile(fileCache.useCache(digest))
                if (applyWatermark) {
                    val watermark = createWatermark(sticker)
                    if (watermark != null) {
                        output = applyWatermark(output, watermark)
                    }
                }
                if (createBackground) {
                    // RGB_565 has no alpha channel, so after the colour fill the sticker's
                    // transparent areas show the background colour.
                    val image = Bitmap.createBitmap(output.width, output.height, Bitmap.Config.RGB_565)
                    val mutableBitmap = with(BitmapUtils) { image.toMutableBitmap() }
                    // A null or unparsable colour string falls back to white.
                    val backgroundColor = parseColorOrDefault(sticker.backgroundColor, Color.WHITE)
                    val canvas = Canvas(mutableBitmap)
                    canvas.drawColor(backgroundColor)
                    canvas.drawBitmap(output, 0F, 0F, null)
                    output = mutableBitmap
                }
                // The composed PNG goes to a separate sharing path, so the cached copy stays
                // without watermark or background.
                path = StickerFileManager2.createSharingImagePath()
                FileOutputStream(path).use { out ->
                    output.compress(
                        Bitmap.CompressFormat.PNG,
                        100,
                        out
                    )
                }
                output.recycle()
            } else {
                bitmap?.recycle()
                // With nothing to compose, the cached file itself is handed out.
                path = fileCache.useCache(digest)
            }
            val output = ContentOutput(path)
            output.bobbleHeadUsed = currentHead
            // Only caller-supplied text is reported here; translated text shows only through
            // isTranslated and translationLocale.
            output.otfText = if (dataOtfText.isNullOrEmpty()) null else dataOtfText
            output.isTranslated = translated
            if (translated) {
                output.translationLocale = sticker.translationLocale
            }
            output.cacheStatus = cacheStatus
            output.cacheKey = digest
            return output
        }
    }

    /**
     * Returns null for stickers without head support, then the caller's pre-found head, otherwise
     * the module's current head for the sticker's gender and head type (default 0). Any exception
     * from the blocking lookup yields null.
     */
    private fun findCurrentHead(sticker: Sticker, data: ContentMetaData?): BobbleHead? {
        if (!sticker.isHeadSupported) {
            return null
        }

        data?.bobbleHeadUsed?.let {
            return it // Return pre-found head
        }

        // If the core module is available
        headModule?.let { headModule ->

            if (!headModule.isEnabled) {
                return null
            }

            var head: BobbleHead? = null
            var type: Int? = 0

            sticker.customHeadDetails?.headType?.let {
                type = it
            }

            // Find the current head
            try {
                head = headModule.getHeadManager().getCurrentHead(sticker.gender, type ?: 0)
                    .blockingGet()
            } catch (e: Exception) {

            }
            return head
        }
        return null
    }

    /**
     * True only when bobbleType is above 1000 and disabledAccessories is neither the head's gender
     * nor "all" nor "unisex"; e.g. bobbleType 1001, gender "male" and pref "female" give true.
     */
    private fun isExcludedByGenderPref(head: BobbleHead): Boolean {
        val disabledA = ReferralPrefs.getInstance().disabledAccessories
        return (head.bobbleType > 1000 && disabledA != head.gender) && disabledA != "all" && disabledA != "unisex"
    }

    /**
     * Same test as isExcludedByGenderPref, but against the disabledExpressions preference.
     */
    private fun isExcludedByStickerGenderPref(head: BobbleHead): Boolean {
        val disabledA = ReferralPrefs.getInstance().disabledExpressions
        return (head.bobbleType > 1000 && disabledA != head.gender) && disabledA != "all" && disabledA != "unisex"
    }

    /**
     * The sticker's own watermark is used only when x, width and y are all positive, a url is set
     * and the download returns a resource; every other case falls back to the default watermark.
     */
    private fun createWatermark(sticker: Sticker): Watermark? {
        val details = sticker.watermarkDetails
        if (details != null) {
            if (details.x > 0 && details.width > 0 && details.y > 0) {
                val url = details.url
                if (url != null) {
                    val downloadResource = ResourceDownloader.downloadResource(
                        url,
                        ShareImageHelper.watermarkDir,
                        false,
                        0,
                        false,
                        true
                    )
                    if (downloadResource != null) {
                        return Watermark(details.width, details.x, details.y, downloadResource, null)
                    }
                }
            }
            return createDefaultWatermark()
        }
        return createDefaultWatermark()
    }

    /**
     * Watermark size and position always come from StickerPrefs; the type comes from the content
     * config and the image from the downloaded preference URL.
     */
    private fun createDefaultWatermark(): Watermark? {
        var type: Int? = null
        BobbleCoreSDK.config.contentConfig?.let {
            type = it.seededWatermark
        }
        val pos = StickerPrefs.getInstance().watermarkPosition
        val url = if (pos != null) {
            ResourceDownloader.downloadResource(
                pos,
                ShareImageHelper.watermarkDir,
                false,
                0,
                false,
                true
            )
        } else {
            null
        }
        // && binds tighter than ||, so a downloaded URL alone is enough, and so is a nonzero
        // seeded type with no URL.
        return if (type != null && type != 0 || url != null) Watermark(
            StickerPrefs.getInstance().watermarkWidth,
            StickerPrefs.getInstance().watermarkXPosition,
            StickerPrefs.getInstance().watermarkYPosition,
            url,
            type
        ) else null
    }

    /**
     * Draws on a mutable copy of output; the URL takes priority over the fallback resource, and a
     * failed Glide load returns the copy with no watermark.
     */
    private fun applyWatermark(output: Bitmap, watermark: Watermark): Bitmap {
        val image = with(BitmapUtils) { output.toMutableBitmap() }
        val canvas = Canvas(image)
        val watermarkLogo = if (watermark.url != null) {
            try {
                Glide.with(BobbleContentSDK.applicationContext).asBitmap().load(watermark.url)
                    .submit().get() as Bitmap
            } catch (e: java.lang.Exception) {
                BLog.printStackTrace(e)
                null
            }
        } else if (watermark.fallbackResource != null) {
            BitmapFactory.decodeResource(
                BobbleContentSDK.applicationContext.resources,
                watermark.fallbackResource!!
            )
        } else {
            null
        }
        watermarkLogo?.let { tempLogo ->
            val x = output.width * watermark.x
            val y = output.height * watermark.y
            val width = output.width * watermark.width
            val height = tempLogo.height * (width / tempLogo.width)

            // Resizing the watermark
            val logo = Bitmap.createScaledBitmap(
                tempLogo,
                width.toInt(),
                height.toInt(),
                false
            )

            // Falls back to the top edge when y is not larger than the logo height
            if (y - height > 0) {
                canvas.drawBitmap(logo, x, y, null)
            } else {
                canvas.drawBitmap(logo, x, 0F, null)
            }
        }
        return image
    }

    /**
     * Deletes pack folders under the raw resources dir whose names are not in the list, keeping
     * plain files; an absent directory returns early, and the sharing image is then left in place.
     */
    fun deleteStaleStickerPacks(stickerPackIdList: List<String>) {
        val rawResourcesDirectory = StickerFileManager.getRawResourcesDir()
        val rawResourceDir = File(rawResourcesDirectory)

        if (!rawResourceDir.exists()) {
            return
        }
        val cachePackDirs = rawResourceDir.listFiles()
        if (cachePackDirs != null) {
            for (packDir in cachePackDirs) {
                if (packDir != null && packDir.isDirectory() && !stickerPackIdList.contains(packDir.getName())) {
                    FileUtil.delete(packDir)
                }
            }
        }
        FileUtil.delete(StickerFileManager2.createSharingImagePath())
    }


    /**
     * Same pruning one level down: sticker folders inside one pack that are not in stickerIdList.
     */
    fun deleteStaleStickers(stickerPackId: Int, stickerIdList: List<String>) {
        val stickerPackDirectory = StickerFileManager.getStickerPackDir(stickerPackId)
        val cacheStickerDir = File(stickerPackDirectory)

        if (!cacheStickerDir.exists()) {
            return
        }
        val cacheStickerDirs = cacheStickerDir.listFiles()
        if (cacheStickerDirs != null) {
            for (stickerDir in cacheStickerDirs) {
                if (stickerDir != null && stickerDir.isDirectory() && !stickerIdList.contains(stickerDir.getName())) {
                    FileUtil.delete(stickerDir)
                }
            }
        }
        FileUtil.delete(StickerFileManager2.createSharingImagePath())
    }

    /**
     * Color.parseColor throws on unknown formats, and the catch turns that into the default.
     */
    private fun parseColorOrDefault(color: String?, defaultColor: Int): Int {
        if (color == null) {
            return defaultColor
        }

        return try {
            Color.parseColor(color)
        } catch (e: Exception) {
            defaultColor
        }
    }
}

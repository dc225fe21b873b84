/*
 * Downloads a sticker's zipped resources and its accessory and wig images to local storage, and
 * skips the zip when an earlier download is already on disk. downloadSticker first asks
 * isStickerCached, which also deletes a leftover partial directory. Only on a miss does
 * downloadAndUnzip fetch the zip, extract it to a temporary path and rename that into place. Asset
 * downloads follow on every call, whether or not the zip was cached, and failures surface as
 * exceptions.
 */
package com.quadarix.bobblesdk.content.cache

import com.androidnetworking.AndroidNetworking
import com.quadarix.bobblesdk.content.exceptions.ContentDownloadException
import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.Sticker
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.ResourceDownloader
import java.io.File

object StickerResourceLoader {

    /**
     * Returns true only when the zip had to be fetched; a cached sticker returns false but still
     * goes through downloadAssets. On a miss, rawResourcesURL must be non-null.
     */
    fun downloadSticker(sticker: Sticker) : Boolean {
        var isStickerDownloaded = false
        val stickerId = sticker.id
        // Download sticker if not already downloaded.
        if (!isStickerCached(sticker)) {
            isStickerDownloaded = true
            val resourceFile = StickerFileManager.getStickerFileByPack(stickerId, sticker.packId.toString())
            val tempFile = StickerFileManager.getTempFilePath(stickerId, sticker.packId)
            downloadAndUnzip(stickerId, sticker.rawResourcesURL!!, resourceFile, tempFile, sticker.packId)
        }

        // Download the sticker assets.
        downloadAssets(sticker)
        return isStickerDownloaded
    }

    // Download sticker assets if any are available.
    private fun downloadAssets(sticker: Sticker) {
        // Accessories go first, so an exception from an accessory stops the wig downloads as well.
        downloadAccessoryResources(sticker)
        downloadWigResources(sticker)
    }

    private fun downloadWigResources(sticker: Sticker) {
        // A sticker with no wig, or a wig without an id, downloads nothing here; every non-null
        // info URL is written to the same resource path for that wig id.
        val wig = sticker.wig ?: return
        if (wig.id != null) {
            val id = wig.id!!
            val resourceFile = StickerFileManager.getResourceFilePath(id.toString(), StickerFileManager.ResourceType.WIGS)
            wig.info?.forEach {
                if (it != null && it.url != null) {
                    // A blank URL throws a plain Exception, which ends the loop and leaves any
                    // later info entries undownloaded.
                    if (it.url!!.trim().isEmpty()) {
                        throw Exception("URL empty for WIG with $id ")
                    }
                    ResourceDownloader.downloadResource(it.url!!, resourceFile)
                }
            }
        }
    }

    private fun downloadAccessoryResources(sticker: Sticker) {
        sticker.accessories?.forEach {
            val resourceFile = StickerFileManager.getResourceFilePath(it.id.toString(), StickerFileManager.ResourceType.ACCESSORIES)
            // only the front image of an accessory is downloaded
            if (it.images != null && it.images!!.front != null) {
                if (it.images!!.front!!.trim().isEmpty()) {
                    throw Exception("Empty URL for accessory ID $it")
                }
                ResourceDownloader.downloadResource(it.images!!.front!!, resourceFile)
            }
        }
    }

    // Downloads the zip into [path], extracts it into [temp] and renames [temp] to the final request path.
    private fun downloadAndUnzip(id: Int, url: String, path: String, temp: String, packId: Int): String {
        // executeForDownload runs the request synchronously and blocks the calling thread until
        // the file is written or the request fails.
        val stickerDownloadResponse = AndroidNetworking.download(url, path, "resources.zip")
                .doNotCacheResponse()
                .build()
                .executeForDownload()

        if (stickerDownloadResponse?.isSuccess() == true) {
            // The zip sits in the download directory under the name passed above, so a path of
            // /a/12 gives /a/12/resources.zip.
            val zipFile = "$path${File.separatorChar}resources.zip"
            val unzipStatus = StickerFileManager2.extractZipWithCleanup(zipFile, temp, true)
            if (unzipStatus) {
                // The zip is deleted only after extraction and rename succeed; when extraction
                // fails it stays in path. The returned path is not used by downloadSticker.
                val finalWigPath = StickerFileManager.renameFile(temp, StickerFileManager.buildRequestPath(id, url, packId))
                // delete zip file
                FileUtil.deleteFileFromDir(path, "resources.zip")
                return finalWigPath
            } else {
                throw ContentDownloadException()
            }
        } else {
            // The failure message joins the error code and error body, as in "404 : Not Found".
            val stickerDownloadExceptionCause = stickerDownloadResponse!!.error.let { "${it.getErrorCode()} : ${it.getErrorBody()}" }
            throw ContentDownloadException("Failed to download : $url, $stickerDownloadExceptionCause")
        }
    }

    private fun isStickerCached(sticker: Sticker): Boolean {
        val stickerId = sticker.id
        // if resource exists , it means sticker download is complete.
        val file = File(StickerFileManager.buildRequestPath(stickerId, sticker.rawResourcesURL ?: "", sticker.packId))
        if (file.exists() && file.isDirectory) {
            val fileList = file.list()
            if (fileList?.isNotEmpty() == true)
                return true
        }
        // delete the partially downloaded sticker directory.
        val partiallyDownloadedStickerPath = StickerFileManager.getStickerFile(stickerId, "${sticker.packId}")
        val partiallyDownloadedStickerDir = File(partiallyDownloadedStickerPath)
        if (partiallyDownloadedStickerDir.exists() && partiallyDownloadedStickerDir.isDirectory) {
            FileUtil.delete(partiallyDownloadedStickerDir)
        }

        return false
    }
}

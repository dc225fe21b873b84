/*
 * Stores sticker files on disk under the SDK cache directory: it derives a hex cache key for a
 * sticker plus its creation metadata, hands out timestamped PNG paths in a "sharing" folder, and
 * unpacks zip archives. extractZipWithCleanup is the entry point for archives: it can first clear
 * the zip's folder, then calls unzipFile, which streams each entry to disk through
 * copyStreamToFile. A failed unpack empties that folder.
 */
package com.quadarix.bobblesdk.content.cache

import com.quadarix.bobblesdk.content.sdk.BobbleContentSDK
import com.quadarix.bobblesdk.content.stickers.cache.CacheKeyBuilder
import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.Sticker
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.FileUtil
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.security.NoSuchAlgorithmException
import java.util.zip.ZipFile

object StickerFileManager2 {

    @Throws(NoSuchAlgorithmException::class)
    fun computeStickerDigest(sticker: Sticker, contentCreationMetaData: StickerCacheKey): String {
        val keyBuilder = CacheKeyBuilder()
        keyBuilder.addKeyable(sticker)
        keyBuilder.addKeyable(contentCreationMetaData)
        return keyBuilder.computeHexDigest()
    }

    fun createSharingImagePath(): String {
        val stickerDiskDir = FileUtil.join(BobbleContentSDK.cacheDir, "sharing")
        FileUtil.mkdirs(stickerDiskDir)
        // The folder is created first so the caller can write straight to the path; only the
        // millisecond timestamp tells names apart.
        return FileUtil.join(stickerDiskDir, "${System.currentTimeMillis()}.png")
    }

    /**
     * Recursively deletes every entry of folder except the one whose absolute path equals
     * fileToKep; with null nothing matches, so everything goes. A missing or unlistable folder is
     * left alone.
     */
    private fun cleanDirectoryExcept(folder: String, fileToKep: String?) {
        val dir = File(folder)
        if (dir.exists() && dir.isDirectory) {
            val files = dir.listFiles()
            if (files != null) {
                for (file in files) {
                    if (!file.absolutePath.equals(fileToKep)) {
                        BLog.d("STICKERS", "Cleaning Up file ${file.absolutePath}")
                        file.deleteRecursively()
                    } else {
                        BLog.d("STICKERS", "Not deleting file ${file.absolutePath}")
                    }
                }
            }
        }
    }

    private fun cleanDirectory(folder: String, file: String?) = cleanDirectoryExcept(folder, file)

    fun extractZipWithCleanup(zipFilePath: String?, location: String, cleanUp: Boolean): Boolean {
        // Null, blank or parentless paths return false before anything is deleted.
        zipFilePath ?: return false
        if (zipFilePath.isBlank()) return false
        val zipFile = File(zipFilePath)
        val parentPath = zipFile.parentFile?.absolutePath ?: return false
        if (cleanUp) {
            // Keeps only the zip itself, removing any earlier extraction or other files beside it.
            cleanDirectory(parentPath, zipFile.absolutePath)
        }
        return try {
            unzipFile(zipFile, location)
            true
        } catch (ex: Exception) {
            ex.printStackTrace()
            // Any exception, including the out-of-destination IOException, empties the zip's whole
            // folder, the zip included.
            cleanDirectory(parentPath, null)
            false
        }
    }

    @Throws(IOException::class)
    fun unzipFile(zipFilePath: File, destDirectory: String) {
        val destDir = File(destDirectory)
        if (!destDir.exists()) {
            destDir.mkdir()
        }
        // Canonical paths resolve ".." and links, so the prefix test compares real locations; an
        // entry named "../x" resolves beside the destination and is rejected.
        val destCanonicalPath = destDir.canonicalPath
        ZipFile(zipFilePath).use { zip ->
            zip.entries().asSequence().forEach { entry ->
                zip.getInputStream(entry).use { input ->
                    val filePath = destDirectory + File.separator + entry.name
                    // Reject entries that would be written outside the destination directory
                    if (!File(filePath).canonicalPath.startsWith(destCanonicalPath + File.separator)) {
                        throw IOException("Zip entry outside of destination: ${entry.name}")
                    }
                    if (!entry.isDirectory) {
                        File(filePath).also {
                            // Parent folders are created on demand, since a file entry may come
                            // before its folder entry or have none.
                            it.parentFile?.apply { if (!exists()) mkdirs() }
                        }
                        copyStreamToFile(input, filePath)
                    } else {
                        File(filePath).mkdir()
                        input.close()
                    }
                }
            }
        }
    }

    private fun copyStreamToFile(inputStream: InputStream, outputFilePath: String) {
        // Copies in 4096-byte chunks until read returns -1; only the output is closed here, the
        // input belongs to unzipFile's use block.
        BufferedOutputStream(FileOutputStream(outputFilePath)).use { output ->
            val buffer = ByteArray(4096)
            var len: Int
            while (inputStream.read(buffer).also { len = it } != -1) {
                output.write(buffer, 0, len)
            }
        }
    }

}

/*
 * Turns a stored image into a file ready to share, picking the output format from the MIME types
 * the receiver accepts. prepareForShare picks one of three routes in a fixed priority: a 512x512
 * WEBP sticker, a re-encode through saveToFormat, or a plain copy. Each route writes into a
 * "sharing" directory under the SDK root and returns the new path, or null when decoding or
 * writing fails. copyToRecents and the two directory getters work apart from that flow, copying
 * into a "recents" directory or naming a watermark directory.
 */
package com.quadarix.bobblesdk.content.seeding

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.quadarix.bobblesdk.content.sdk.BobbleContentSDK
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.FileUtil
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object ShareImageHelper {

    /**
     * A getter with no backing field, so FileUtil.createDirAndGetPath runs again on every read, as
     * it does for recentsDir.
     */
    val watermarkDir: String
        get() = FileUtil.createDirAndGetPath(BobbleContentSDK.rootDir, "resources", "watermark")

    val recentsDir: String
        get() = FileUtil.createDirAndGetPath(BobbleContentSDK.rootDir, "recents")

    /**
     * True only for these three exact strings, so a list holding just "image/jpeg" gives false
     * even though prepareForShare can write JPEG.
     */
    fun isShareableMimeType(supportedMimeTypes: List<String>): Boolean {
        if (supportedMimeTypes.isEmpty()) {
            return false
        }

        return supportedMimeTypes.contains("image/webp.wasticker") ||
            supportedMimeTypes.contains("image/webp") ||
            supportedMimeTypes.contains("image/png")
    }

    /**
     * The order of the branches sets the priority: the sticker type wins, and PNG beats WEBP when
     * both are listed, so ["image/webp", "image/png"] gives a PNG. An empty or unmatched list
     * reaches saveToFormat with a null format, which copies the file unchanged.
     */
    fun prepareForShare(path: String, supportedMimeTypes: List<String>): String? {
        if (supportedMimeTypes.isEmpty()) {
            return saveToFormat(path)
        }

        return when {
            supportedMimeTypes.contains("image/webp.wasticker") -> {
                convertToWebpSticker(path)
            }

            supportedMimeTypes.contains("image/png") -> {
                saveToFormat(path, Bitmap.CompressFormat.PNG)
            }

            supportedMimeTypes.contains("image/webp") -> {
                saveToFormat(path, Bitmap.CompressFormat.WEBP)
            }

            supportedMimeTypes.contains("image/jpeg") -> {
                saveToFormat(path, Bitmap.CompressFormat.JPEG)
            }

            supportedMimeTypes.contains("image/jpg") -> {
                saveToFormat(path, Bitmap.CompressFormat.JPEG)
            }

            else -> {
                saveToFormat(path)
            }
        }
    }

    /**
     * Scales to exactly 512x512 whatever the source aspect ratio and writes WEBP at quality 70. A
     * failed decode returns null before any file is created.
     */
    private fun convertToWebpSticker(path: String): String? {
        return try {
            val bitmap = BitmapFactory.decodeFile(path) ?: return null
            val inputFile = File(path)
            val sharingDir =
                FileUtil.createDirAndGetPath(BobbleContentSDK.rootDir, "sharing")
            val targetFilePath = FileUtil.join(sharingDir, inputFile.name)
            val targetFileExt = File(targetFilePath).extension
            // removeSuffix drops only the extension and keeps its dot, so "cat.png" becomes
            // "cat.webp". A name with no extension gets ".webp" added with its own dot.
            val outputFilePath = if (targetFileExt.isNotBlank()) {
                targetFilePath.removeSuffix(targetFileExt) + "webp"
            } else {
                "$targetFilePath.webp"
            }
            val outputFile = File(outputFilePath)
            // createNewFile returns false if the file already exists, and that result is ignored;
            // the FileOutputStream below then overwrites the file.
            outputFile.createNewFile()
            val scaledBitmap = Bitmap.createScaledBitmap(bitmap, 512, 512, true)
            FileOutputStream(outputFile.absolutePath).use { outputStream ->
                scaledBitmap.compress(
                    Bitmap.CompressFormat.WEBP,
                    70,
                    outputStream
                )
                outputStream.flush()
            }

            // Only the scaled bitmap is recycled here.
            scaledBitmap.recycle()
            outputFile.absolutePath
        } catch (e: IOException) {
            BLog.printStackTrace(e)
            null
        }
    }

    @JvmOverloads
    fun saveToFormat(
        path: String,
        inputFormat: Bitmap.CompressFormat? = null
    ): String? {
        val inputFile = File(path)
        val sharingDir =
            FileUtil.createDirAndGetPath(BobbleContentSDK.rootDir, "sharing")
        // The target keeps the source's file name, so shares of files with the same name land on
        // the same path.
        val targetFilePath = FileUtil.join(sharingDir, inputFile.name)

        // Copy as is when no format is requested or the file already has it
        if ((inputFormat == Bitmap.CompressFormat.PNG && path.endsWith(".png")) ||
            (inputFormat == Bitmap.CompressFormat.WEBP && path.endsWith(".webp")) ||
            (
                inputFormat == Bitmap.CompressFormat.JPEG &&
                    (
                        path.endsWith(".jpg") ||
                            path.endsWith(".jpeg")
                        )
                ) ||
            inputFormat == null
        ) {
            // The copy's own result is not checked; success is judged by whether the target exists
            // afterwards.
            FileUtil.copy(inputFile.absolutePath, targetFilePath)
            return if (FileUtil.exists(targetFilePath)) {
                targetFilePath
            } else {
                null
            }
        }

        // Reached only when the format and the file's suffix differ; endsWith is case-sensitive,
        // so "pic.PNG" with PNG is re-encoded too. Example: "pic.jpg" with WEBP becomes
        // "<sharing>/pic.webp".
        val inputFileExt = File(path).extension
        val outputFilePath = if (inputFileExt.isNotBlank()) {
            when (inputFormat) {
                Bitmap.CompressFormat.WEBP -> {
                    targetFilePath.removeSuffix(inputFileExt) + "webp"
                }

                Bitmap.CompressFormat.JPEG -> {
                    targetFilePath.removeSuffix(inputFileExt) + "jpeg"
                }

                else -> {
                    targetFilePath.removeSuffix(inputFileExt) + "png"
                }
            }
        } else {
            when (inputFormat) {
                Bitmap.CompressFormat.WEBP -> {
                    "$targetFilePath.webp"
                }

                Bitmap.CompressFormat.JPEG -> {
                    "$targetFilePath.jpeg"
                }

                else -> {
                    "$targetFilePath.png"
                }
            }
        }

        return try {
            val bitmap = BitmapFactory.decodeFile(path) ?: return null
            val outputFile = File(outputFilePath)
            outputFile.createNewFile()

            // Quality 100 applies to WEBP and JPEG; Android's PNG encoding is lossless and ignores
            // the quality value.
            FileOutputStream(outputFilePath).use { outputStream ->
                bitmap.compress(
                    inputFormat,
                    100,
                    outputStream
                )
                outputStream.flush()
            }

            bitmap.recycle()
            outputFilePath
        } catch (e: IOException) {
            BLog.printStackTrace(e)
            null
        }
    }

    /**
     * Unlike saveToFormat, success here is taken from FileUtil.copy's Boolean result.
     */
    fun copyToRecents(path: String): String? {
        val inputFile = File(path)
        val targetFilePath = FileUtil.join(recentsDir, inputFile.name)
        return if (FileUtil.copy(inputFile.absolutePath, targetFilePath)) {
            targetFilePath
        } else {
            null
        }
    }
}

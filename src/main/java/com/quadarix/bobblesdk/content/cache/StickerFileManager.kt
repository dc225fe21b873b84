/*
 * Maps sticker ids, pack ids and request URLs to paths under the cache's sticker_raw_resources
 * directory, and renames files there. Request paths end in an uppercase hex SHA-1 of the URL, so
 * the same URL always gives the same file name. Every path builder goes through
 * getRawResourcesDir, so changing that root moves all of them.
 */
package com.quadarix.bobblesdk.content.cache

import com.quadarix.bobblesdk.content.sdk.BobbleContentSDK
import com.quadarix.bobblesdk.core.utils.FileUtil
import java.io.File
import java.security.MessageDigest

object StickerFileManager {
    /**
     * E.g. pack 7 and sticker 3 give <raw>/7/3/ followed by 40 hex characters.
     */
    fun buildRequestPath(stickerId: Int, requestUrl: String, stickerPackId: Int): String {
        val uniqueName = sha1Hash(requestUrl)
        return FileUtil.join(getRawResourcesDir(), stickerPackId, stickerId, uniqueName)
    }

    /**
     * Returns the same path as getStickerFileByPack.
     */
    fun getStickerFile(stickerId: Int, stickerPack: String): String {
        return FileUtil.join(getRawResourcesDir(), stickerPack, stickerId)
    }

    fun getStickerPackDir(stickerPackId: Int): String {
        return FileUtil.join(getRawResourcesDir(), stickerPackId)
    }
    fun getRawResourcesDir(): String {
        return FileUtil.join(BobbleContentSDK.cacheDir, "sticker_raw_resources")
    }

    fun getTempFilePath(stickerId: Int, stickerPackId: Int): String {
        return FileUtil.join(getRawResourcesDir(), stickerPackId, stickerId, "temp")
    }

    fun getStickerFileByPack(stickerId: Int, stickerPack: String): String {
        return FileUtil.join(getRawResourcesDir(), stickerPack, stickerId)
    }

    fun getResourceFilePath(resourceId: String, type: ResourceType): String {
        // Every type other than ACCESSORIES, that is WIGS, maps to the wigs folder.
        return FileUtil.join(getRawResourcesDir(), if (type === ResourceType.ACCESSORIES) "accessories" else "wigs", resourceId)
    }

    /**
     * Success is judged by a file existing at the new path afterwards, not by renameTo's return
     * value; otherwise the empty string is returned.
     */
    fun renameFile(oldFileName:String, newFileName:String): String {
        val oldFile = File(oldFileName)
        val newFile = File(newFileName)
        oldFile.renameTo(newFile)
        return if (newFile.exists()) {
            newFileName
        } else {
            ""
        }
    }

    fun isCacheEnabled(key: String): Boolean {
        return false
    }

    enum class ResourceType {
        WIGS, ACCESSORIES
    }

    fun sha1Hash(input: String): String {
        return sha1Hex(input)
    }

    private fun sha1Hex(s: String): String {
        val md = MessageDigest.getInstance("SHA-1")
        val bytes = md.digest(s.toByteArray(Charsets.UTF_8))
        val hex = "0123456789ABCDEF"
        val sb = StringBuilder(bytes.size * 2)
        for (b in bytes) {
            // Masking with 0xFF undoes sign extension, so a negative byte such as -1 becomes 255
            // and prints as "FF"; 20 SHA-1 bytes always give 40 characters.
            val i = b.toInt() and 0xFF
            sb.append(hex[(i shr 4) and 0xF])
            sb.append(hex[i and 0xF])
        }
        return sb.toString()
    }


}

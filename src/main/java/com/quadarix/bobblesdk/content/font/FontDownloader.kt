/*
 * Resolves a font URL to a Typeface by trying three sources in order: the app assets, a cached
 * file under the SDK root's resources/font directory, and finally a download into that directory.
 * Only a URL whose last path segment is obelix.ttf maps to an asset. Any other URL is matched to a
 * cached file by that same last segment.
 */
package com.quadarix.bobblesdk.content.font

import android.graphics.Typeface
import android.util.Log

import com.quadarix.bobblesdk.content.sdk.BobbleContentSDK
import com.quadarix.bobblesdk.core.interfaces.fonts.FontManager
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.ResourceDownloader

import java.io.File

class FontDownloader : FontManager {

    /**
     * Creates resources and then resources/font under the SDK root before returning the path, so
     * the download step gets an existing target directory.
     */
    private fun getRootFontDir(): String {
        val resRootDir = FileUtil.join(BobbleContentSDK.rootDir, "resources")
        File(resRootDir).mkdirs()
        val fontRootDir = FileUtil.join(resRootDir, "font")
        File(fontRootDir).mkdirs()
        return fontRootDir
    }

    // Fonts bundled in the assets are served from there instead of the cache or the network
    private fun getAssetPath(url: String): String {
        // For example, a URL ending in "/fonts/obelix.ttf" splits so that its last element is
        // "obelix.ttf". Any other name returns the empty string, which callers treat as no asset.
        val parts = url.split("/")
        if (parts.size >= 0) {
            val fileName = parts[parts.size - 1]
            if ("obelix.ttf" == fileName) {
                return "fonts/obelix.ttf"
            }
        } else {
            Log.e(TAG, "File name is wrong")
        }
        return ""
    }

    private fun isResourceCachedLocally(url: String): Boolean {
        val parts = url.split("/")
        if (parts.size >= 0) {
            val fileName = parts[parts.size - 1]
            // The cache file name is only the URL's last segment, so two URLs that end in the same
            // file name share one cached file.
            val resPath = FileUtil.join(BobbleContentSDK.rootDir, "resources", "font", fileName)
            return File(resPath).exists()
        } else {
            Log.e(TAG, "File name is wrong")
        }
        return false
    }

    private fun getResourceCachedLocally(url: String): File? {
        val parts = url.split("/")
        if (parts.size >= 0) {
            val fileName = parts[parts.size - 1]
            val resPath = FileUtil.join(BobbleContentSDK.rootDir, "resources", "font", fileName)
            return File(resPath)
        } else {
            Log.e(TAG, "File name is wrong")
            return null
        }
    }

    override fun exists(url: String): Boolean {
        val assetPath = getAssetPath(url)
        if (assetPath.isEmpty()) {
            return isResourceCachedLocally(url)
        }
        return true
    }

    /**
     * A failure at any stage is logged and falls through to the next stage, so an unreadable
     * cached file still leads to a download. timeoutInMillis applies only to the download. The
     * result is null when the download gives no path or its file can't be loaded.
     */
    override fun getFontTypeface(url: String, timeoutInMillis: Long): Typeface? {
        val assetPath = getAssetPath(url)
        if (assetPath.isNotEmpty()) {
            try {
                return Typeface.createFromAsset(BobbleContentSDK.applicationContext.assets,
                        assetPath)
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        if (isResourceCachedLocally(url)) {
            try {
                return Typeface.createFromFile(getResourceCachedLocally(url)?.absolutePath)
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        var typeface: Typeface? = null
        var fontPath: String? = downloadFont(url, timeoutInMillis)
        if (fontPath != null) {
            try {
                typeface = Typeface.createFromFile(fontPath)
            } catch (exception: Exception) {
                BLog.printStackTrace(exception)
            }
        }
        return typeface
    }

    private fun downloadFont(url: String, timeoutInMillis: Long): String? {
        val fontRootDir = getRootFontDir()
        return ResourceDownloader.downloadResource(url, fontRootDir, timeoutInMillis = timeoutInMillis)
    }

    /**
     * Unlike getFontTypeface, this doesn't catch a failure to load the asset, so the exception
     * reaches the caller.
     */
    override fun getDefaultTypeface(): Typeface {
        return Typeface.createFromAsset(BobbleContentSDK.applicationContext.assets,
                "fonts/obelix.ttf")
    }

    companion object {
        private val TAG = "FontDownloader"
    }
}

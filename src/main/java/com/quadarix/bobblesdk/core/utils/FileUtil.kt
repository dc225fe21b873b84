package com.quadarix.bobblesdk.core.utils

import android.content.ContentValues
import android.content.Context
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.OutputStream

/**
 * File helpers of the SDK modules. Paths are plain strings; failures are logged and reported as
 * false or null.
 */
object FileUtil {

    /**
     * Joins the parts with the file separator; each part is a path string or a File.
     */
    @JvmStatic
    fun join(vararg parts: Any?): String {
        return parts.joinToString(File.separator) { it.toString() }
    }

    /**
     * Joins the parts, creates that directory when missing and returns its path.
     */
    @JvmStatic
    fun createDirAndGetPath(vararg parts: Any?): String {
        val path = join(*parts)
        mkdirs(path)
        return path
    }

    @JvmStatic
    fun mkdirs(path: String?): Boolean {
        if (path == null) return false
        val dir = File(path)
        return dir.isDirectory || dir.mkdirs()
    }

    @JvmStatic
    fun exists(path: String?): Boolean {
        return path != null && File(path).exists()
    }

    @JvmStatic
    fun isFilePresent(context: Context?, path: String?): Boolean {
        return path != null && File(path).isFile
    }

    /**
     * Deletes a file, or a directory with everything in it.
     */
    @JvmStatic
    fun delete(path: String?): Boolean {
        return path != null && delete(File(path))
    }

    @JvmStatic
    fun delete(file: File?): Boolean {
        return file != null && file.exists() && file.deleteRecursively()
    }

    @JvmStatic
    fun deleteFileFromDir(dir: String?, fileName: String): Boolean {
        return dir != null && delete(File(dir, fileName))
    }

    @JvmStatic
    fun copy(sourcePath: String?, destPath: String?): Boolean {
        if (sourcePath == null || destPath == null) return false
        return try {
            File(destPath).parentFile?.mkdirs()
            File(sourcePath).copyTo(File(destPath), overwrite = true)
            true
        } catch (e: Exception) {
            BLog.printStackTrace(e)
            false
        }
    }

    /**
     * Copies the whole stream and closes both ends.
     */
    @JvmStatic
    fun copy(input: InputStream?, output: OutputStream): Boolean {
        return try {
            output.use { out -> (input ?: return false).use { it.copyTo(out) } }
            true
        } catch (e: Exception) {
            BLog.printStackTrace(e)
            false
        }
    }

    @JvmStatic
    fun rename(fromPath: String, toPath: String): Boolean {
        return File(fromPath).renameTo(File(toPath))
    }

    @JvmStatic
    fun getName(path: String): String = File(path).name

    @JvmStatic
    fun removeExtension(fileName: String): String = fileName.substringBeforeLast('.')

    /**
     * The last segment of the url's path, without query or fragment; null for a null or blank url.
     */
    @JvmStatic
    fun getFileNameFromUrl(url: String?): String? {
        if (url.isNullOrBlank()) return null
        return url.substringBefore('#').substringBefore('?').substringAfterLast('/')
            .takeIf { it.isNotEmpty() }
    }

    /**
     * Reads a raw resource of the app as text; null when it cannot be read.
     */
    @JvmStatic
    fun getRawFileContents(rawResId: Int): String? {
        return try {
            BobbleCoreSDK.applicationContext.resources.openRawResource(rawResId)
                .bufferedReader().use { it.readText() }
        } catch (e: Exception) {
            BLog.printStackTrace(e)
            null
        }
    }

    /**
     * Inserts the image file at [path] into the device's picture gallery; true when it was
     * written.
     */
    @JvmStatic
    fun saveImageToGallery(path: String?): Boolean {
        if (!exists(path)) return false
        val file = File(path!!)
        val resolver = BobbleCoreSDK.applicationContext.contentResolver
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
            put(
                MediaStore.Images.Media.MIME_TYPE,
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension) ?: "image/png"
            )
        }
        return try {
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                ?: return false
            val output = resolver.openOutputStream(uri) ?: return false
            copy(FileInputStream(file), output)
        } catch (e: Exception) {
            BLog.printStackTrace(e)
            false
        }
    }
}

/*
 * Fetches a file from a URL or an app asset into a directory and returns its local path, sharing
 * one background download among concurrent callers for the same URL. queue maps each URL to a
 * CountDownLatch. downloadResource registers the latch and starts downloadResourceInternal on the
 * io scheduler, and the completion or error hook removes the entry and releases every waiting
 * caller. Blocking callers then decide the result only by whether the file exists, so a timeout,
 * an interruption or a failed download all yield null unless the file is already there.
 */
package com.quadarix.bobblesdk.core.utils

import com.androidnetworking.AndroidNetworking
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import java.io.FileOutputStream
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

object ResourceDownloader {

    private val queue = ConcurrentHashMap<String, CountDownLatch>()

    fun downloadResource(
        url: String,
        destDir: String,
        async: Boolean = false,
        timeoutInMillis: Long = -1L,
        checkCache: Boolean = false,
        forceCache: Boolean = false
    ): String? {
        // With either cache flag, an existing file at the URL-derived name is returned without any
        // download.
        if (checkCache || forceCache) {
            val cacheFile = FileUtil.join(destDir, FileUtil.getFileNameFromUrl(url))
            if (FileUtil.exists(cacheFile)) {
                return cacheFile
            }
        }

        // The latch is registered before the download starts, so that the completion callbacks always find it
        val latch = queue[url] ?: run {
            val countDownLatch = CountDownLatch(1)
            // If another thread registered a latch first, its latch is used and no second download
            // starts.
            queue.putIfAbsent(url, countDownLatch)?.let { return@run it }
            Completable.fromRunnable { downloadResourceInternal(url, destDir) }
                .doOnComplete { queue.remove(url)?.countDown() }
                .doOnError { queue.remove(url)?.countDown() }
                .subscribeOn(Schedulers.io())
                .subscribe()
            countDownLatch
        }

        // Async and forceCache calls return null at once. For forceCache, reaching this line means
        // no cached file existed, so the file is only fetched in the background.
        if (async || forceCache) return null
        if (!async) {
            try {
                // A timeout of -1 waits without limit; the boolean result of the timed wait is not
                // used.
                if (timeoutInMillis == -1L) {
                    latch.await()
                } else {
                    latch.await(timeoutInMillis, TimeUnit.MILLISECONDS)
                }
            } catch (e: InterruptedException) {
                BLog.printStackTrace(e)
            }
            FileUtil.getFileNameFromUrl(url)?.let { fileName ->
                val fileD = FileUtil.join(destDir, fileName)
                return if (FileUtil.exists(fileD)) {
                    fileD
                } else {
                    null
                }
            }
        }
        return null
    }

    private fun downloadResourceInternal(
        url: String,
        destDir: String
    ): String? {
        // Asset URLs are copied out of the app's assets, using the path after the prefix as the
        // asset name.
        if (url.startsWith("file:///android_asset/")) {
            val filename = url.removePrefix("file:///android_asset/")
            val fileD = FileUtil.join(destDir, FileUtil.getFileNameFromUrl(url))
            return try {
                BobbleCoreSDK.applicationContext.assets.open(filename).use { input ->
                    FileOutputStream(fileD).use { output ->
                        if (FileUtil.copy(input, output)) fileD else null
                    }
                }
            } catch (e: Exception) {
                BLog.printStackTrace(e)
                null
            }
        } else if (NetworkUtil.isInternetConnected(BobbleCoreSDK.applicationContext)) {
            FileUtil.getFileNameFromUrl(url)?.let { fileName ->
                val tempFileName = "$fileName.tmp"
                val request = AndroidNetworking.download(
                    url,
                    destDir,
                    tempFileName
                ).doNotCacheResponse().build()
                val success = try {
                    request.executeForDownload()
                } catch (e: Exception) {
                    null
                }
                if (success?.isSuccess == true) {
                    val tempFile = FileUtil.join(destDir, tempFileName)
                    val file = FileUtil.join(destDir, tempFileName.removeSuffix(".tmp"))
                    FileUtil.rename(tempFile, file)
                    return file
                } else {
                    BLog.printStackTrace(Exception("Failed to download resource: $url"))
                }
            }
        }
        return null
    }

}

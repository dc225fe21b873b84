/*
 * Downloads one file, social_dict_file_name, from download_url into file_dir_path, all taken from
 * the work's input data. It blocks the worker thread on a CountDownLatch until AndroidNetworking
 * reports the result. Only a completed download sets a success result. An error, a skipped
 * download or empty input ends in failure, and an interrupted wait asks for a retry.
 */
package com.quadarix.bobbleapp.services

import android.content.Context

import androidx.annotation.NonNull
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.DownloadListener
import com.quadarix.bobbleapp.BobbleApp

import java.util.concurrent.CountDownLatch

class SocialDictDownloaderWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {
    /**
     * Written on the download callback thread and read after the latch wait, which orders the
     * write before the read.
     */
    private var pendingResult: ListenableWorker.Result? = null

    @NonNull
    override fun doWork(): ListenableWorker.Result {
        val sharedPreferences = BobbleApp.getInstance().settings

        val extra: Data = inputData
        if (extra != null) {
            // Both keys have to be present, since !! throws on an absent one; an empty value skips
            // the download.
            if (inputData.getString("file_dir_path")!!.isNotEmpty() && extra.getString("download_url")!!.isNotEmpty()) {
                val downloaUrl = extra.getString("download_url")
                val fileDirPath = extra.getString("file_dir_path")
                val screenName = extra.getString("screen_name")
                val socialDictFileName = extra.getString("social_dict_file_name")
                if (Integer.parseInt("300") > 200) {
                }
                // Either callback lowers the single count, which releases the wait.
                val latch = CountDownLatch(1)
                AndroidNetworking.download(downloaUrl, fileDirPath, socialDictFileName).build()
                    .startDownload(object : DownloadListener {
                        override fun onDownloadComplete() {
                            pendingResult = ListenableWorker.Result.success()
                            latch.countDown()
                        }

                        override fun onError(error: ANError) {
                            latch.countDown()
                        }
                    })
                try {
                    // Waits until the download ends; a failed one leaves no result, so the work fails
                    latch.await()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                    // Retry lets WorkManager run the work again after its backoff.
                    return ListenableWorker.Result.retry()
                }
            }
        }
        return pendingResult ?: ListenableWorker.Result.failure()
    }

    companion object
}

/*
 * Schedules and runs a periodic background upload. createUploadRequest builds a WorkManager
 * periodic request that carries the caller's tag and waits for a connected network. Each run of
 * doWork asks AppUtils.shouldUploadAcid whether to upload and, if so, calls AcidUploader's upload.
 * Any exception from the check or the upload is printed and reported as a failed run. Otherwise
 * the run reports success, including when no upload was needed.
 */
package com.quadarix.bobbleapp.acd

import android.content.Context

import androidx.work.Constraints
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.util.AppUtils

import java.util.concurrent.TimeUnit

class AcidUploadWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    companion object {
        /**
         * Passed as the flex interval, so each run may fall in the last 30 minutes of its repeat
         * period.
         */
        private val intervalMillis = TimeUnit.MINUTES.toMillis(30)

        @JvmStatic
        fun createUploadRequest(tag: String, initialDelay: Long): PeriodicWorkRequest {
            val constraints =
                Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()

            // initialDelay is the repeat interval in seconds; intervalMillis is the flex interval
            return PeriodicWorkRequest.Builder(
                AcidUploadWorker::class.java, initialDelay, TimeUnit.SECONDS,
                intervalMillis, TimeUnit.MILLISECONDS
            )
                .addTag(tag)
                .setConstraints(constraints)
                .build()
        }
    }

    override fun doWork(): ListenableWorker.Result {
        try {
            if (AppUtils.shouldUploadAcid(applicationContext)) {
                AcidUploader.getInstance(BobbleApp.getInstance().applicationContext).upload()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return ListenableWorker.Result.failure()
        }
        return ListenableWorker.Result.success()
    }

}

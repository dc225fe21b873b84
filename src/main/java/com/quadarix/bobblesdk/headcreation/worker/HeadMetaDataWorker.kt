/*
 * Posts a head's metadata to a URL made by putting the head id into a template, then turns the
 * outcome into a WorkManager result. A missing id fails the work for good. A thrown exception or
 * an unsuccessful response asks for a retry, so the same request may reach the server more than
 * once.
 */
package com.quadarix.bobblesdk.headcreation.worker

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.androidnetworking.AndroidNetworking
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK
import com.quadarix.bobblesdk.headcreation.server.ApiUrls

/**
 * Sends a new head's gender, age range and relation to the head server. HeadSaver enqueues it
 * with the head's server id and type; a failed request is retried.
 */
class HeadMetaDataWorker(context: Context, private val workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    /**
     * Worker runs doWork off the main thread, so the blocking executeForJSONObject call is allowed
     * here.
     */
    override fun doWork(): Result {
        val input = workerParams.inputData
        // With no id there is no URL to post to, so retrying cannot help.
        val headId = input.getString("headId") ?: return Result.failure()
        val response = try {
            // Absent strings are sent as empty values and a missing headType as 0, so every body
            // field is always present.
            AndroidNetworking.post(ApiUrls.headMetadataUrl.replace("{headId}", headId))
                .addBodyParameter("headType", input.getInt("headType", 0).toString())
                .addBodyParameter("gender", input.getString("gender") ?: "")
                .addBodyParameter("minAge", input.getString("minAge") ?: "")
                .addBodyParameter("maxAge", input.getString("maxAge") ?: "")
                .addBodyParameter("relationship", input.getString("relationship") ?: "")
                .setOkHttpClient(BobbleHeadSDK.okHttpClient)
                .build()
                .executeForJSONObject()
        } catch (e: Exception) {
            BLog.w(WorkerLogTags.tag(), "error sending head metadata", e)
            return Result.retry()
        }
        return if (response.isSuccess) Result.success() else Result.retry()
    }
}

/*
 * Deletes one head from the server in the background. The companion's enqueue stores the server id
 * in input data under "server_sync_id" and schedules a one-time request that needs a network
 * connection; doWork reads that same key back, so both sides must agree on it. A deletion error
 * leads to retry, while a missing id fails permanently.
 */
package com.quadarix.bobblesdk.headcreation.worker

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.headcreation.crop.HeadSync
import java.util.concurrent.TimeUnit

class HeadSyncDeleteWorker(context: Context, private val workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    companion object {

        fun enqueue(serverId: String) {
            val inputData = Data
                .Builder()
                .putString("server_sync_id", serverId)
                .build()
            val work = OneTimeWorkRequest.Builder(
                HeadSyncDeleteWorker::class.java
            )
                .setInputData(inputData)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .setBackoffCriteria(BackoffPolicy.LINEAR, 1, TimeUnit.HOURS)
                .build()
            // The server id doubles as the unique work name with KEEP, so enqueueing the same id
            // while a request for it is pending does nothing; if getWorkManager returns null,
            // nothing is scheduled.
            BobbleCoreSDK.getWorkManager()?.enqueueUniqueWork(serverId, ExistingWorkPolicy.KEEP, work)
        }
    }

    override fun doWork(): Result {
        val serverHeadId = workerParams.inputData.getString("server_sync_id")
        serverHeadId ?: return Result.failure()
        val result = runCatching {
            HeadSync.deleteServerHead(serverHeadId)
        }
        // Both fold branches return from doWork; a thrown exception means retry under the linear
        // one-hour backoff set at enqueue.
        result.fold(
            onSuccess = {
                BLog.d(WorkerLogTags.tag(), "success deleting head")
                return Result.success()
            },
            onFailure = {
                BLog.w(WorkerLogTags.tag(), "error", it)
                return Result.retry()
            }
        )
    }
}

/*
 * Uploads every stored combined head to the server and tries each one even if earlier uploads
 * throw. If any upload failed, it asks WorkManager to retry the whole job, and a retry loops over
 * all heads again.
 */
package com.quadarix.bobblesdk.headcreation.worker

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.headcreation.crop.HeadSync
import com.quadarix.bobblesdk.headcreation.database.HeadDB

class HeadSyncUpstreamWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    override fun doWork(): Result {

        var shouldRetry = false
        HeadDB.getInstance().headDao().getAllCombinedHeads().forEach { head ->
            val results = runCatching {
                HeadSync.uploadHead(head)
            }
            results.onFailure {
                BLog.d("HeadSyncUpstreamWorker", "error", it)
                shouldRetry = true
            }
        }

        return when (shouldRetry) {
            true -> Result.retry()
            false -> Result.success()
        }
    }
}

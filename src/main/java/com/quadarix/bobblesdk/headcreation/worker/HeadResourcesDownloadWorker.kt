/*
 * Background job that, for every stored head record, caches its head image and then re-applies the
 * default head for each gender whose default character comes from a mascot source. An exception in
 * either step is logged and marks the run for retry, but the remaining records are still
 * processed. The job reports success only when no record failed.
 */
package com.quadarix.bobblesdk.headcreation.worker

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.model.HeadSource
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.headcreation.crop.HeadCharacterUtils
import com.quadarix.bobblesdk.headcreation.crop.HeadSync
import com.quadarix.bobblesdk.headcreation.database.HeadDB
import com.quadarix.bobblesdk.headcreation.preferences.HeadCreationPrefs

class HeadResourcesDownloadWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    override fun doWork(): Result {
        // Shared across loop iterations so that one failing record does not stop the loop but
        // still makes WorkManager reschedule the job.
        var shouldRetry = false
        HeadDB.getInstance().headDao().getAllHeadData().forEach { headData ->
            val results = runCatching {
                HeadSync.cacheHeadImage(headData)
                syncMascotHeads()
            }
            results.recover {
                BLog.printStackTrace(it)
                shouldRetry = true
            }
        }
        return if (shouldRetry) {
            Result.retry()
        } else {
            Result.success()
        }
    }

    /**
     * Reads each gender's default head character id from prefs and skips a gender whose character
     * is not in the database; only MASCOT-sourced characters are passed to
     * HeadCharacterUtils.updateDefaultHead.
     */
    private fun syncMascotHeads() {
        val maleDefaultHeadId = HeadCreationPrefs.getDefaultHeadCharacterId(Gender.MALE)
        val femaleDefaultHeadId = HeadCreationPrefs.getDefaultHeadCharacterId(Gender.FEMALE)

        HeadDB.getInstance().headDao().getHeadCharacterById(maleDefaultHeadId)?.let {
            if (it.headSource == HeadSource.MASCOT) {
                HeadCharacterUtils.updateDefaultHead(Gender.MALE)
            }
        }
        HeadDB.getInstance().headDao().getHeadCharacterById(femaleDefaultHeadId)?.let {
            if (it.headSource == HeadSource.MASCOT) {
                HeadCharacterUtils.updateDefaultHead(Gender.FEMALE)
            }
        }
    }
}

/*
 * Runs as a WorkManager background job that replaces a locally built head character, having one
 * head of bobbleType below 1000 and no server head, with a head created on the server from its raw
 * image. The companion's enqueue checks eligibility and schedules one unique job per head id,
 * keyed by the id string and limited to connected networks. doWork reads that id, reloads the row
 * and checks it again. It then uploads the raw image, saves the response, deletes the old
 * character and points the last-selected and per-gender default head preferences at the new id.
 */
package com.quadarix.bobblesdk.headcreation.worker

import android.content.Context
import android.net.Uri

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.headcreation.crop.HeadSaver
import com.quadarix.bobblesdk.headcreation.crop.HeadSync
import com.quadarix.bobblesdk.headcreation.database.HeadDB
import com.quadarix.bobblesdk.headcreation.model.api.HeadResponse
import com.quadarix.bobblesdk.headcreation.model.db.CombinedHeadModel
import com.quadarix.bobblesdk.headcreation.preferences.HeadCreationPrefs
import com.quadarix.bobblesdk.headcreation.server.ServerHeadCreator

import java.io.File
import java.util.concurrent.TimeUnit

class RtHeadToServerHeadWorker(context: Context, private val workerParams: WorkerParameters) :
    Worker(context, workerParams) {
    /**
     * Returns failure for problems a rerun cannot fix (missing id, missing row, ineligible head,
     * unresolvable path) and retry only for exceptions while creating, saving or deleting.
     */
    override fun doWork(): ListenableWorker.Result {
        // -1 is the default returned when the input has no head_id key.
        val headCharacterId = workerParams.inputData.getLong("head_id", -1L)
        if (headCharacterId == -1L) {
            return failWith("headCharacterId cannot be null")
        }
        val headDB = HeadDB.getInstance()
        val combinedHeadModel = headDB.headDao().getHeadById(headCharacterId)
        if (combinedHeadModel == null) {
            return failWith("headCharacterId = $headCharacterId doesn't exists")
        }
        // The same eligibility test as enqueue, repeated because the row may have changed between
        // scheduling and running.
        if (combinedHeadModel.headData.size != 1 || combinedHeadModel.headData[0].bobbleType >= 1000 || combinedHeadModel.headCharacter.hasServerHead || combinedHeadModel.headCharacter.rawImagePath == null) {
            return failWith("Conversion not applicable")
        }
        val rawImagePath = HeadSync.resolveRawImagePath(combinedHeadModel.headCharacter)
        if (rawImagePath == null) {
            return failWith("Raw image path cannot be null")
        }
        val rawImageUri = Uri.fromFile(File(rawImagePath))
        // Failures while creating or saving the server head are retried later
        val newCharacterId = try {
            val headRequest = ServerHeadCreator.createHead(
                rawImageUri, HeadCreationPrefs.defaultHeadType,
                "available_head", correspondingHeads = combinedHeadModel.headData
            )
            // Blocks until the server responds, and any error propagates to the retry catch below;
            // Worker already runs doWork off the main thread.
            val headResponse = headRequest.blockingGet()
            // If saving the new head throws, the server response is discarded before rethrowing,
            // so the outer catch still schedules a retry. The old head is deleted only after the
            // new one is saved.
            val insertedId = try {
                HeadSaver.insertHead(headResponse, combinedHeadModel.headCharacter)
            } catch (e: Exception) {
                headResponse.discard()
                throw e
            }
            HeadDB.getInstance().headDao().deleteHeadCharacter(headCharacterId)
            insertedId
        } catch (e: Exception) {
            return retry(e)
        }
        // Preferences change only after the new head is saved and the old one deleted.
        val gender = Gender.from(combinedHeadModel.headCharacter.gender)
        val oldDefHeadId = HeadCreationPrefs.getDefaultHeadCharacterId(gender)
        val lastSelectedHeadId = HeadCreationPrefs.lastSelectedHead
        // Example: if lastSelectedHead is 42, the converted id is 42 and the new id is 57, then
        // lastSelectedHead becomes 57; a different selected head stays as it is.
        if (lastSelectedHeadId == headCharacterId) {
            HeadCreationPrefs.lastSelectedHead = newCharacterId
        }
        if (oldDefHeadId == headCharacterId) {
            HeadCreationPrefs.setDefaultHeadCharacterId(gender, newCharacterId)
        }
        return succeedWith("Server head replacement for RT ${combinedHeadModel.headCharacter.id} successfully added")
    }

    /**
     * With the linear backoff set in enqueue, WorkManager waits one hour times the attempt count,
     * so 1 h, 2 h, 3 h and so on.
     */
    private fun retry(e: Exception): ListenableWorker.Result {
        BLog.d("RtHeadToServerHeadWorker", "Server head creation failed, will re-attempt", e)
        return ListenableWorker.Result.retry()
    }

    private fun failWith(message: String, error: Throwable? = null): ListenableWorker.Result {
        BLog.d("RtHeadToServerHeadWorker", message, error)
        return ListenableWorker.Result.failure()
    }

    private fun succeedWith(message: String, error: Exception? = null): ListenableWorker.Result {
        BLog.d("RtHeadToServerHeadWorker", message, error)
        return ListenableWorker.Result.success()
    }

    companion object {
        /**
         * Ineligible heads return without scheduling anything.
         */
        fun enqueue(combinedHeadModel: CombinedHeadModel) {
            if (combinedHeadModel.headData.size != 1 || combinedHeadModel.headData[0].bobbleType >= 1000 || combinedHeadModel.headCharacter.hasServerHead || combinedHeadModel.headCharacter.rawImagePath == null) {
                return
            }
            // The key must match the one doWork reads.
            val input = Data.Builder().putLong("head_id", combinedHeadModel.headCharacter.id).build()
            val workerRequest =
                OneTimeWorkRequest.Builder(RtHeadToServerHeadWorker::class.java).setInputData(input).setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                    .setBackoffCriteria(
                        BackoffPolicy.LINEAR,
                        1,
                        TimeUnit.HOURS
                    ).build()
            // If the SDK gives no WorkManager, nothing is scheduled. KEEP leaves an existing
            // unfinished job with the same head-id name in place, so repeated calls do not start a
            // second conversion for one head.
            BobbleCoreSDK.getWorkManager()?.enqueueUniqueWork(
                combinedHeadModel.headCharacter.id.toString(),
                ExistingWorkPolicy.KEEP, workerRequest
            )
        }
    }
}

/*
 * Creates an extra head variant of a given bobble type for an existing head character through the
 * server. enqueueVariant schedules a unique job, keyed by character id and type, that needs a
 * network connection, and passes both values in input data. doWork loads the head, reuses or
 * removes any existing record of that type, resolves the raw image, asks ServerHeadCreator for the
 * new head, and attaches it to the character through HeadSaver. Bad input or missing data fails
 * permanently, and server or save errors retry.
 */
package com.quadarix.bobblesdk.headcreation.worker

import android.content.Context
import android.net.Uri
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
import com.quadarix.bobblesdk.headcreation.crop.HeadSaver
import com.quadarix.bobblesdk.headcreation.crop.HeadSync
import com.quadarix.bobblesdk.headcreation.database.HeadDB
import com.quadarix.bobblesdk.headcreation.model.db.CombinedHeadModel
import com.quadarix.bobblesdk.headcreation.model.api.HeadResponse
import com.quadarix.bobblesdk.headcreation.server.ServerHeadCreator
import java.io.File
import java.util.concurrent.TimeUnit

class HeadVariantWorker(context: Context, private val workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    companion object {

        fun enqueueVariant(combinedHeadModel: CombinedHeadModel, bobbleType: Int) {
            // Goes on unless the head holds exactly one record whose type is 1000 or less. For
            // example, a single record of type 5 returns without scheduling, while two records, or
            // one record of type 1001, reach the checks below.
            if(combinedHeadModel.headData.size != 1 || combinedHeadModel.headData[0].bobbleType > 1000) {
                val character = combinedHeadModel.headCharacter
                // Scheduling also needs a non-negative character id, a requested type above 1000
                // and a raw image path.
                if (character.id >= 0 && bobbleType > 1000 && character.rawImagePath != null) {
                    val inputData = Data
                        .Builder()
                        .putInt("new_head_type", bobbleType)
                        .putLong("head_character_id", character.id)
                        .build()
                    val work = OneTimeWorkRequest.Builder(
                        HeadVariantWorker::class.java
                    )
                        .setInputData(inputData)
                        .setConstraints(
                            Constraints.Builder()
                                .setRequiredNetworkType(NetworkType.CONNECTED)
                                .build()
                        )
                        .setBackoffCriteria(BackoffPolicy.LINEAR, 1, TimeUnit.HOURS)
                        .build()
                    // A work name such as "42_1005" makes KEEP ignore a duplicate request for the
                    // same character and type.
                    BobbleCoreSDK.getWorkManager()?.enqueueUniqueWork(
                        "${character.id}_$bobbleType",
                        ExistingWorkPolicy.KEEP,
                        work
                    )
                }
            }
        }
    }

    override fun doWork(): Result {
        val headCharacterId = workerParams.inputData.getLong("head_character_id", -1)
        val newHeadType = workerParams.inputData.getInt("new_head_type", 0)
        // The getter defaults -1 and 0 mark absent keys, so a request missing either value fails
        // instead of retrying.
        if (newHeadType == 0 || headCharacterId == -1L) {
            return failWithLog("headCharacterId = $headCharacterId or newHeadType = $newHeadType cannot be null")
        }
        val database = HeadDB.getInstance()
        val headObj = database.headDao().getHeadById(headCharacterId)
                ?: return failWithLog("headCharacterId = $headCharacterId doesn't exists")
        val headData = headObj.headData.firstOrNull { it.bobbleType == newHeadType }
        if (headData != null) {
            // An existing record with a remote path is only cached locally and the job ends either
            // way. A record with a local path is deleted so that it is created again below.
            if (headData.headPath.startsWith("http")) {
                runCatching {
                    HeadSync.cacheHeadImage(headData)
                }.onSuccess {
                    return succeedWithLog("Head type: $newHeadType for ${headObj.headCharacter.id} already exists")
                }.onFailure {
                    return failWithLog("Failed to sync head from server", it)
                }
            }
            database.headDao().deleteHeadData(headData)
        }
        val rawImagePath = HeadSync.resolveRawImagePath(headObj.headCharacter) ?: return failWithLog("Raw image path cannot be null")
        val rawImageUri = Uri.fromFile(File(rawImagePath))
        // blockingGet runs the server request on this worker thread; any exception from it or from
        // saving leads to retry.
        try {
            val headResponse = ServerHeadCreator.createHead(
                rawImageUri,
                newHeadType,
                "available_head", correspondingHeads = headObj.headData
            ).blockingGet()
            // If attaching fails, the created response is discarded before rethrowing, so the
            // outer catch still returns retry.
            try {
                HeadSaver.attachHeadData(
                    headResponse,
                    headObj.headCharacter
                )
            } catch (ex: Exception) {
                headResponse.discard()
                throw ex
            }
        } catch (e: Exception) {
            return retryOnError(e)
        }
        return succeedWithLog("Head type: $newHeadType for ${headObj.headCharacter.id} successfully added")
    }

    private fun retryOnError(e: Exception): Result {
        BLog.d(
            VariantLogTags.tag(),
            "Server head creation failed, will re-attempt", e
        )
        return Result.retry()
    }

    private fun failWithLog(message: String, error: Throwable? = null): Result {
        BLog.d(VariantLogTags.tag(), message, error)
        return Result.failure()
    }

    private fun succeedWithLog(message: String, error: Exception? = null): Result {
        BLog.d(VariantLogTags.tag(), message, error)
        return Result.success()
    }
}

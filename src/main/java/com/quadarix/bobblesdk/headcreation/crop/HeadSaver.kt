/*
 * Stores head-creation API responses in the head database and queues a HeadMetaDataWorker request
 * for each stored variant. Every entry point parses the response into one HeadData through
 * parseHeadData. The data is written with a new HeadCharacter, attached to an existing one, or
 * inserted as a combined row, and only then is the work enqueued. Missing response fields make
 * saveNewHead return null and attachHeadData return false before anything is written, while
 * insertHead throws.
 */
package com.quadarix.bobblesdk.headcreation.crop

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.model.HeadSource
import com.quadarix.bobblesdk.headcreation.database.HeadDB
import com.quadarix.bobblesdk.headcreation.model.api.HeadResponse
import com.quadarix.bobblesdk.headcreation.model.db.CombinedHeadModel
import com.quadarix.bobblesdk.headcreation.model.db.HeadCharacter
import com.quadarix.bobblesdk.headcreation.model.db.HeadData
import com.quadarix.bobblesdk.headcreation.worker.HeadMetaDataWorker
import java.util.concurrent.TimeUnit

object HeadSaver {
    fun saveNewHead(
        response: HeadResponse,
        ageGroup: String?,
        gender: String?,
        relation: String,
        headSource: HeadSource,
    ): HeadCharacter? {
        // Nothing is written if either the raw image path or the head data is missing.
        val headCharacter = buildHeadCharacter(response, ageGroup, gender, relation, headSource)
            ?: return null
        val headData = parseHeadData(response) ?: return null
        HeadDB.getInstance().headDao().insertHeadCharacterWithData(headCharacter, headData)
        enqueueMetadataWork(headData.serverId, headData.bobbleType, headCharacter)
        return headCharacter
    }

    fun attachHeadData(
        response: HeadResponse,
        headCharacter: HeadCharacter
    ): Boolean {
        val headData = parseHeadData(response) ?: return false
        // Links the variant to the existing character before it is inserted.
        headData.headCharacterId = headCharacter.id
        HeadDB.getInstance().headDao().insertHeadData(headData)
        enqueueMetadataWork(headData.serverId, headData.bobbleType, headCharacter)
        return true
    }

    fun insertHead(
        response: HeadResponse,
        headCharacter: HeadCharacter
    ): Long {
        // Resets the id to 0 before the combined insert and returns the id reported by
        // insertCombinedHead.
        headCharacter.id = 0
        val headData = parseHeadData(response) ?: throw IllegalArgumentException()
        val id = HeadDB.getInstance().headDao().insertCombinedHead(
            CombinedHeadModel(headCharacter, listOf(headData))
        )
        enqueueMetadataWork(headData.serverId, headData.bobbleType, headCharacter)
        return id
    }

    /**
     * All six fields are required and any null yields null, while faceTone may stay null.
     */
    private fun parseHeadData(response: HeadResponse): HeadData? {
        return HeadData(
            response.head?.id ?: return null,
            response.head?.faceFeaturePoints ?: return null,
            response.localHeadPath?.absolutePath ?: return null,
            response.head?.image?.height ?: return null,
            response.head?.image?.width ?: return null,
            response.head?.type ?: return null
        ).apply {
            faceTone = response.head?.faceTone
        }
    }

    private fun buildHeadCharacter(
        response: HeadResponse,
        ageGroup: String?,
        gender: String?,
        relation: String,
        headSource: HeadSource,
    ): HeadCharacter? {
        return HeadCharacter(
        rawImagePath = response.localRawImagePath?.absolutePath ?: return null
    ).apply {
        this.ageGroup = ageGroup
        // A null gender leaves the HeadCharacter's own default in place.
        gender?.let {
            this.gender =it
        }
        this.relation = relation
        this.headSource = headSource
    }
    }

    private fun enqueueMetadataWork(serverId: String, type: Int, headCharacter: HeadCharacter) {
        // Drops a trailing plus, then splits on an en dash. "18–24" gives a min of 18 and a max of
        // 24, "60+" gives 60 and an empty max, and a null age group gives two empty strings.
        val ageGroup = headCharacter.ageGroup?.removeSuffix("+")?.split("\u2013")
        val minAge = ageGroup?.getOrElse(0) { "" } ?: ""
        val maxAge = ageGroup?.getOrElse(1) { "" } ?: ""
        val inputData = Data.Builder().apply {
            putInt("headType", type)
            putString("headId", serverId)
            putString("gender", headCharacter.gender)
            putString("minAge", minAge)
            putString("maxAge", maxAge)
            putString("relationship", headCharacter.relation)
        }.build()
        // Runs only with a network connection, and retries with exponential backoff from a
        // two-hour base delay.
        val request = OneTimeWorkRequest.Builder(HeadMetaDataWorker::class.java)
            .setInputData(inputData)
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED).build()
            )
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 2, TimeUnit.HOURS)
            .build()

        // Nothing is queued when the SDK has no WorkManager.
        BobbleCoreSDK.getWorkManager()?.enqueue(request)
    }
}

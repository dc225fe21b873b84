/*
 * Converts head characters between server sync responses, mascot payloads, database models and
 * BobbleHead objects, and keeps track of which head is the default for each gender. Conversions
 * build CombinedHeadModel pairs, each holding one HeadCharacter and its HeadData variants. Lookups
 * pick a variant by type and enqueue HeadVariantWorker when the requested type is absent. Deleting
 * a head removes its row and files, enqueues a server delete when it has a server id, and
 * recomputes any gender default it held. Variants typed below 1000 are treated as standalone
 * heads.
 */
package com.quadarix.bobblesdk.headcreation.crop

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.executor.BobbleSchedulers
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.core.model.HeadSource
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.headcreation.api.BobbleHeadCompatibilityImpl
import com.quadarix.bobblesdk.headcreation.database.HeadDB
import com.quadarix.bobblesdk.headcreation.model.api.MascotHeadCharacter
import com.quadarix.bobblesdk.headcreation.model.api.sync.UserCharacter
import com.quadarix.bobblesdk.headcreation.model.db.CombinedHeadModel
import com.quadarix.bobblesdk.headcreation.model.db.HeadCharacter
import com.quadarix.bobblesdk.headcreation.model.db.HeadData
import com.quadarix.bobblesdk.headcreation.model.db.SyncStatus
import com.quadarix.bobblesdk.headcreation.preferences.HeadCreationPrefs
import com.quadarix.bobblesdk.headcreation.worker.HeadSyncDeleteWorker
import com.quadarix.bobblesdk.headcreation.worker.HeadVariantWorker
import com.quadarix.bobblesdk.headcreation.worker.RtHeadToServerHeadWorker
import io.reactivex.Single
import io.reactivex.functions.Consumer
import java.util.concurrent.Callable

object HeadCharacterUtils {
    fun convertApiResponse(
        faceFeatures: List<UserCharacter>?,
    ): List<CombinedHeadModel> {
        // A null list throws here. A missing gender or id also throws and aborts the whole
        // conversion, because those checks sit outside runCatching.
        requireNotNull(faceFeatures) { "Given apiSyncResponse is null" }
        val combinedHeadModelList = mutableListOf<CombinedHeadModel>()
        faceFeatures.forEach {
            val originalImageUrl = it.originalImageURL
            val headCharacter = HeadCharacter(originalImageUrl).apply {
                gender = it.gender ?: throw IllegalArgumentException("gender cannot be null")
                name = it.name
                serverId = it.id?.toInt()?.toString() ?: throw IllegalArgumentException("id cannot be null")
                syncStatus = SyncStatus.SYNCED
                relation = if (it.categoryId == 1) "me" else
                    BobbleHeadCompatibilityImpl.resolveRelation(it.relationship)
                headSource = HeadSource.SYNCED
            }
            // A single serverHead object is shared by every below-1000 entry of this character, so
            // the later hasServerHead and serverId changes apply to all of those entries.
            val serverHead = HeadCharacter(headCharacter.rawImagePath).apply {
                gender = headCharacter.gender
                name = headCharacter.name
                serverId = headCharacter.serverId
                syncStatus = SyncStatus.SYNCED
                relation = headCharacter.relation
                headSource = HeadSource.SYNCED
            }
            val headDataList = mutableListOf<HeadData>()

            // A failing variant stops only the remaining variants of this character. Entries
            // already added are kept, and the loop moves on to the next character.
            runCatching {
                requireNotNull(it.faceVariants).forEach { variant ->
                    // Variants below type 1000 get a character entry of their own
                    val rtHead = requireNotNull(variant.type) < 1000
                    // Neck offsets fill the height and width slots, scaled by 100, so a neckOverY
                    // of 0.35 becomes 35. Variants of type 1000 or above get 0 for both.
                    val headData = HeadData(
                        "${it.id}_${variant.type}",
                        BobbleCoreSDK.getGson().toJson(requireNotNull(variant.faceFeaturePoints)),
                        variant.faceImageURL
                            ?: throw IllegalArgumentException("faceImageUrl cannot be null"),
                        if (rtHead) (requireNotNull(variant.neckOverY) * 100).toInt() else 0,
                        if (rtHead) (requireNotNull(variant.neckOverX) * 100).toInt() else 0,
                        variant.type ?: throw IllegalArgumentException("type cannot be null")
                    ).apply {
                        faceTone = variant.skinColor
                    }
                    if (rtHead) {
                        combinedHeadModelList.add(
                            CombinedHeadModel(
                                serverHead,
                                listOf(headData)
                            )
                        )
                    } else {
                        headDataList.add(headData)
                    }
                }
            }.onFailure {
                BLog.w("HeadCharacterUtils", "error in parsing server response", it)
            }
            // When the character has any variant of type 1000 or above, it gets its own entry. The
            // shared serverHead is then flagged as having a server head, and its serverId is
            // cleared.
            if (headDataList.isNotEmpty()) {
                combinedHeadModelList.add(CombinedHeadModel(headCharacter, headDataList))
                serverHead.hasServerHead = true
                serverHead.serverId = null
            }

        }

        return combinedHeadModelList
    }

    /**
     * Character-level fields (id, raw image, relation, gender, sync state) are merged with
     * variant-level fields (server id, path, size, type, tone). isSynced is true for any status
     * other than NOT_SYNCED.
     */
    private fun HeadData.toBobbleHead(headCharacter: HeadCharacter) = BobbleHead(
        headCharacter.id,
        serverId,
        facePointMap,
        headPath,
        headCharacter.rawImagePath,
        height,
        width
    ).apply {
        headCreationTime = headCharacter.creationTimestamp
        variantCreationTime = this@toBobbleHead.creationTimestamp
        relation = headCharacter.relation
        gender = headCharacter.gender
        ageGroup = headCharacter.ageGroup
        headSource = headCharacter.headSource
        bobbleType = this@toBobbleHead.bobbleType
        faceTone = this@toBobbleHead.faceTone
        name = headCharacter.name
        serverSyncId = headCharacter.serverId
        isSynced = headCharacter.syncStatus != SyncStatus.NOT_SYNCED
        shareUrl = headCharacter.shareUrl
    }

    /**
     * Returns null when the image URL or gender is missing, when any variant lacks its URL,
     * height, width or type, or when there are no variants, so a partial mascot is dropped
     * entirely.
     */
    fun fromMascotCharacter(mascotHeadCharacter: MascotHeadCharacter): CombinedHeadModel? {
        val headCharacter = HeadCharacter(mascotHeadCharacter.originalImageURL ?: return null).apply {
            gender = mascotHeadCharacter.gender ?: return null
            name = mascotHeadCharacter.name
            headSource = HeadSource.MASCOT
            serverId = mascotHeadCharacter.id
        }
        val headDataList = mutableListOf<HeadData>()
        mascotHeadCharacter.headVariants?.forEach { variant ->
            val headData = HeadData(
                "${mascotHeadCharacter.id}_${variant.type}",
                BobbleCoreSDK.getGson().toJson(variant.faceFeaturePoints),
                variant.faceImageURL ?: return null,
                variant.height ?: return null,
                variant.width ?: return null,
                variant.type ?: return null
            ).apply {
                faceTone = variant.skinColor
            }
            headDataList.add(headData)
        }
        if (headDataList.isEmpty()) {
            return null
        }
        return CombinedHeadModel(headCharacter, headDataList)
    }

    fun CombinedHeadModel.toBobbleHeads(): List<BobbleHead> {
        return headData.map {
            it.toBobbleHead(headCharacter)
        }
    }

    fun CombinedHeadModel.requireBobbleHead(): BobbleHead {
        // Uses the default head type with fallback, so this throws only when the model has no
        // variants at all.
        return findBobbleHead(null) ?: throw Exception("No head found for combinedHeadModel: $this")
    }

    private fun CombinedHeadModel.findHeadData(
        headType: Int,
        fallback: Boolean
    ): HeadData? {
        // Tracks the lowest bobbleType seen, and on a tie the later entry wins. For example, with
        // types 1005 and 1000 and a request for 1010, generation of 1010 is enqueued and the 1000
        // variant is returned when fallback is set.
        var defaultData: HeadData? = null
        headData.forEach {
            if (minOf(defaultData?.bobbleType ?: Int.MAX_VALUE, it.bobbleType) == it.bobbleType) {
                defaultData = it
            }
            if (it.bobbleType == headType) {
                return it
            }
        }
        // Reached only when no variant matches exactly, so every such lookup enqueues the missing
        // type again.
        HeadVariantWorker.enqueueVariant(this, headType)
        if (fallback) {
            return defaultData
        }
        return null
    }

    fun CombinedHeadModel.findBobbleHead(
        headType: Int?,
        fallback: Boolean = true
    ): BobbleHead? {
        // A null headType falls back to the stored preference default.
        val existingData =
            findHeadData(headType ?: HeadCreationPrefs.defaultHeadType, fallback)
        return existingData?.toBobbleHead(headCharacter)
    }

    @JvmStatic
    fun CombinedHeadModel.deleteHead() {
        // The row is deleted before the defaults are recomputed, so updateDefaultHead no longer
        // sees this head among the candidates.
        HeadDB.getInstance().headDao().deleteHeadCharacter(headCharacter)
        headCharacter.serverId?.let {
            HeadSyncDeleteWorker.enqueue(it)
        }
        FileUtil.delete(headCharacter.rawImagePath)
        headData.forEach { headData ->
            FileUtil.delete(headData.headPath)
        }
        val lastMaleHeadCharacterId = HeadCreationPrefs.getDefaultHeadCharacterId(Gender.MALE)
        val lastFemaleHeadCharacterId = HeadCreationPrefs.getDefaultHeadCharacterId(Gender.FEMALE)
        if (lastMaleHeadCharacterId == headCharacter.id) {
            updateDefaultHead(Gender.MALE)
        }
        if (lastFemaleHeadCharacterId == headCharacter.id) {
            updateDefaultHead(Gender.FEMALE)
        }
    }

    fun updateDefaultHead(gender: Gender) {
        val heads = HeadDB.getInstance().headDao().getHeadsByGender(gender.value)
        // current replaces best when there is no best yet, when current is not a mascot but best
        // is, or when current has a later creationTimestamp. For example, between two user heads
        // stamped 100 and 150, the one stamped 150 wins.
        val bestHead = heads.fold(null) { best: CombinedHeadModel?, current ->
            val bestHeadCharacter = best?.headCharacter
            val currentHeadCharacter = current.headCharacter
            if (
            //No head currently
                best == null ||
                //Current head is user head
                (currentHeadCharacter.headSource != HeadSource.MASCOT &&
                        //Best head is mascot
                        bestHeadCharacter!!.headSource == HeadSource.MASCOT) ||
                //Does current head have later creation timestamp
                currentHeadCharacter.creationTimestamp > bestHeadCharacter!!.creationTimestamp
            ) current else best
        }
        // Falls back to -1 when this gender has no heads.
        val bestHeadId = bestHead?.headCharacter?.id ?: -1L

        // When the last selected head was this gender's default, it follows the new default.
        if (HeadCreationPrefs.getDefaultHeadCharacterId(gender) ==
            HeadCreationPrefs.lastSelectedHead
        ) {
            HeadCreationPrefs.lastSelectedHead = bestHeadId
        }

        HeadCreationPrefs.setDefaultHeadCharacterId(
            gender,
            bestHeadId
        )
    }

    fun regenerateVariants(bobbleType: Int) {
        // Only the last selected head is regenerated, and nothing happens if that id is not in the
        // database.
        val headId = HeadCreationPrefs.lastSelectedHead
        HeadDB.getInstance().headDao().getHeadById(headId)?.let {
            HeadVariantWorker.enqueueVariant(it, bobbleType)
        }
    }

    private fun onHeadLoaded(model: CombinedHeadModel) {
        // Only models with exactly one variant, typed below 1000, are queued for conversion to a
        // server head.
        if(model.headData.size == 1 && model.headData[0].bobbleType < 1000) {
            RtHeadToServerHeadWorker.enqueue(model)
        }
    }

    fun scheduleRtToServerSync(id: Long) {
        // The head is loaded on the io scheduler. HeadLoader throws when the id is not found, and
        // only a success consumer is passed here.
        Single.fromCallable(HeadLoader(id))
            .subscribeOn(BobbleSchedulers.io())
            .subscribe(RtHeadSyncConsumer)
    }

    private object RtHeadSyncConsumer : Consumer<CombinedHeadModel> {
        override fun accept(t: CombinedHeadModel) {
            onHeadLoaded(t)
        }
    }

    private class HeadLoader(private val id: Long) : Callable<CombinedHeadModel> {
        override fun call(): CombinedHeadModel {
            return HeadDB.getInstance().headDao().getHeadById(id) ?: throw IllegalArgumentException()
        }
    }
}

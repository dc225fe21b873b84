/*
 * Periodically fetches the mascot list from the server and mirrors it into the local head database
 * and files. onUpdate builds a GET request and runs it on an io thread through a Single chain. The
 * callable executes the request, ResponseValidator rethrows failures, and ResponseHandler skips
 * 304 replies and otherwise calls syncMascotHeads. The error or success consumer then records the
 * outcome with the PeriodicUpdater base. syncMascotHeads downloads each mascot's images and builds
 * combined heads, then inserts new heads, deletes ones gone from the server, copies stored ids
 * onto matches and repairs the default head prefs.
 */
package com.quadarix.bobblesdk.headcreation.server

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.ANRequest
import com.androidnetworking.common.ANResponse
import com.google.gson.reflect.TypeToken
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.interfaces.PeriodicUpdater
import com.quadarix.bobblesdk.core.model.HeadSource
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.ResourceDownloader
import com.quadarix.bobblesdk.headcreation.crop.HeadCharacterUtils
import com.quadarix.bobblesdk.headcreation.database.HeadDB
import com.quadarix.bobblesdk.headcreation.model.api.MascotHeadApiResponse
import com.quadarix.bobblesdk.headcreation.model.db.CombinedHeadModel
import com.quadarix.bobblesdk.headcreation.preferences.HeadCreationPrefs
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable

object MascotHeadUpdater : PeriodicUpdater() {
    override fun getId() = "mascot_head"

    override fun getTimeIntervalInMillis() = HeadCreationPrefs.getMascotHeadApiInterval()

    override fun onUpdate() {
        val request = AndroidNetworking.get(ApiUrls.mascotsUrl)
            .addQueryParameter("deviceType", "android")
            .addQueryParameter(
                BobbleCoreSDK.getApiParamsBuilder()
                    .withDeviceId()
                    .withClientId()
                    .withVersion()
                    .withLocale()
                    .withGeoLocation()
                    .withUtmCampaign().build()
            )
            .build()

        // fromCallable defers the network call until subscription, and subscribeOn moves the whole
        // chain, database sync included, onto the io scheduler; anything thrown at a step skips
        // the later maps and reaches ErrorConsumer.
        Single.fromCallable(FetchMascotsCallable(request))
            .map(ResponseValidator)
            .map(ResponseHandler)
            .doOnError(ErrorConsumer)
            .doOnSuccess(SuccessConsumer)
            .subscribeOn(Schedulers.io())
            .subscribe()

    }

    fun syncMascotHeads(mascotHeadApiResponse: MascotHeadApiResponse) {
        mascotHeadApiResponse.validate()
        val combinedHeads: MutableList<CombinedHeadModel> = ArrayList()
        val mascotsRootDir = FileUtil.join(BobbleHeadSDK.rootDir, "heads_raw")
        val mascotHeadsRootDir = FileUtil.join(BobbleHeadSDK.rootDir, "heads")
        FileUtil.mkdirs(mascotsRootDir)
        FileUtil.mkdirs(mascotHeadsRootDir)
        // A null mascot or missing image URL throws and aborts the sync before the database is
        // read or written, though files already downloaded stay on disk.
        mascotHeadApiResponse.mascots?.forEach { char ->
            char ?: throw NullPointerException("originalImageURL cannot be null")

            val originalImageURL = char.originalImageURL ?: throw NullPointerException("originalImageURL cannot be null")
            // The URL fields are overwritten with whatever downloadResource returns, and
            // fromMascotCharacter reads those updated fields.
            char.originalImageURL = ResourceDownloader.downloadResource(originalImageURL, mascotsRootDir, false, -1L, true)
            char.headVariants?.forEach {
                val faceImageURL = it.faceImageURL ?: throw NullPointerException("faceImageURL cannot be null")
                it.faceImageURL = ResourceDownloader.downloadResource(faceImageURL, mascotHeadsRootDir, false, -1L, true)
            } ?: return@forEach
            val combinedHead = HeadCharacterUtils.fromMascotCharacter(char)
                ?: throw IllegalArgumentException("Corrupt model received or failed to download resources")
            combinedHeads.add(combinedHead)
        }

        // The stored heads are read once before any writes, so insert, delete and id update all
        // compare against the same snapshot.
        val existingMascotCharacters = HeadDB.getInstance().headDao().getHeadsBySource(HeadSource.MASCOT)
        insertNewHeads(combinedHeads, existingMascotCharacters)
        deleteStaleHeads(combinedHeads, existingMascotCharacters)
        updateExistingIds(combinedHeads, existingMascotCharacters)

        //Revalidate default head

        ensureDefaultHead(combinedHeads, existingMascotCharacters, Gender.MALE)
        ensureDefaultHead(combinedHeads, existingMascotCharacters, Gender.FEMALE)
        ensureDefaultHead(combinedHeads, existingMascotCharacters, Gender.UNISEX)

    }

    private fun ensureDefaultHead(
        newCombinedHeads: MutableList<CombinedHeadModel>,
        existingMascotHeads: List<CombinedHeadModel>,
        gender: Gender
    ) {
        // UNISEX checks the last selected head pref instead of a per-gender default id.
        var headId: Long = if (gender == Gender.UNISEX)
            HeadCreationPrefs.lastSelectedHead
        else HeadCreationPrefs.getDefaultHeadCharacterId(gender)
        // Searched only among stored mascot heads, so an id from another source finds nothing and
        // is never counted as deleted.
        val headCharacter = existingMascotHeads.firstOrNull { it.headCharacter.id == headId }
        val isDeleted = headCharacter != null && headCharacter.headCharacter.headSource == HeadSource.MASCOT &&
            newCombinedHeads.none { it.headCharacter.serverId == headCharacter.headCharacter.serverId }
        // A negative id, or one matching a stored mascot head no longer on the server, is replaced; if no new head fits,
        // the pref stays as it was.
        if (headId < 0 || isDeleted) {
            if (gender != Gender.UNISEX) {
                // Takes the first new head whose gender value matches; with new heads [female,
                // male], the male default becomes the second head's id.
                newCombinedHeads.firstOrNull { it.headCharacter.gender == gender.value }?.let {
                    HeadCreationPrefs
                        .setDefaultHeadCharacterId(gender, it.headCharacter.id)
                }
            } else {
                newCombinedHeads.getOrNull(0)?.let {
                    HeadCreationPrefs.lastSelectedHead = it.headCharacter.id
                }
            }
        }
    }

    /**
     * For each new model whose serverId matches a stored head, the stored row id is copied onto it
     * and the row is updated. Newly inserted models have no stored match and are left alone.
     */
    private fun updateExistingIds(combinedHeads: List<CombinedHeadModel>, existingMascotCharacters: List<CombinedHeadModel>) {
        // Update ids for newly added mascots mascots
        for (it in combinedHeads) {
            for (k in existingMascotCharacters) {
                if (it.headCharacter.serverId == k.headCharacter.serverId) {
                    it.headCharacter.id = k.headCharacter.id
                    HeadDB.getInstance().headDao().updateHeadCharacter(it.headCharacter)
                }
            }
        }
    }

    /**
     * Removes stored mascot heads whose serverId is absent from the new list, together with their
     * raw image file and every head data file.
     */
    private fun deleteStaleHeads(combinedHeads: List<CombinedHeadModel>, existingMascotCharacters: List<CombinedHeadModel>) {
        // Delete old mascot head chars
        existingMascotCharacters.filter { existingHead: CombinedHeadModel ->
            combinedHeads.firstOrNull { it.headCharacter.serverId == existingHead.headCharacter.serverId } == null
        }.forEach {
            HeadDB.getInstance().headDao().deleteHeadCharacter(it.headCharacter)
            FileUtil.delete(it.headCharacter.rawImagePath)
            for (headData in it.headData) FileUtil.delete(
                headData.headPath
            )
        }
    }

    /**
     * Inserts only models with no stored serverId match; matched models go through
     * updateExistingIds instead.
     */
    private fun insertNewHeads(combinedHeads: List<CombinedHeadModel>, existingMascotCharacters: List<CombinedHeadModel>) {
        combinedHeads.filter { combinedHead: CombinedHeadModel -> existingMascotCharacters.firstOrNull { existingHead: CombinedHeadModel -> existingHead.headCharacter.serverId == combinedHead.headCharacter.serverId } == null }
            .forEach { HeadDB.getInstance().headDao().insertCombinedHead(it) }
    }

    /**
     * Runs the request synchronously on the subscribing thread and parses the body as
     * MascotHeadApiResponse.
     */
    private class FetchMascotsCallable(private val request: ANRequest<*>) : Callable<ANResponse<Any>> {
        override fun call() = fetchMascots()

        fun fetchMascots(): ANResponse<Any> {
            val typeToken = TypeToken.get(MascotHeadApiResponse::class.java)
            return request.executeForParsed(typeToken)
        }
    }

    private object ResponseValidator : Function<ANResponse<Any>, ANResponse<Any>> {
        override fun apply(o: ANResponse<Any>): ANResponse<Any> {
            return validateResponse(o)
        }

        fun validateResponse(response: ANResponse<Any>): ANResponse<Any> {
            // Throwing here turns a failed response into an error signal, so ResponseHandler and
            // SuccessConsumer never run for it.
            if (!response.isSuccess()) {
                BLog.printStackTrace(response.error)
                throw response.error
            }
            return response
        }
    }

    private object ResponseHandler : Function<ANResponse<Any>, Unit> {
        override fun apply(o: ANResponse<Any>) {
            handleResponse(o)
        }

        fun handleResponse(response: ANResponse<Any>) {
            // 304: mascots unchanged on the server, nothing to sync
            if (response.getOkHttpResponse().code() == 304) return
            // The cast relies on the type token given to executeForParsed in FetchMascotsCallable.
            val apiResponse = response.getResult() as MascotHeadApiResponse
            syncMascotHeads(apiResponse)
        }
    }

    private object ErrorConsumer : Consumer<Throwable> {
        override fun accept(o: Throwable) {
            handleFailure(o)
        }

        fun handleFailure(e: Throwable) {
            // Reports the failed run to the PeriodicUpdater base before logging.
            registerFailure()
            BLog.printStackTrace(e)
        }
    }

    private object SuccessConsumer : Consumer<Unit> {
        override fun accept(o: Unit) {
            handleSuccess(o)
        }

        fun handleSuccess(unit: Unit) {
            // Reached only after syncMascotHeads returned or a 304 was skipped, so a successful
            // run is one with no exception anywhere in the chain.
            registerSuccess()
        }
    }

    override fun bypassForce(): Boolean {
        return true
    }
}

/*
 * Fetches the server's auto-download sticker packs for the active language on a schedule and
 * mirrors them into the Room content table. onUpdate runs the fetch on the io scheduler and calls
 * syncPacks inside map. syncPacks reads the stored packs, deletes those missing from the server
 * list, then inserts a new model for each server pack. The visit and user-deleted flags are
 * carried over from any stored row with the same id. The PeriodicUpdater base learns each outcome
 * through registerSuccess or registerFailure, and the interval comes from ReferralPrefs.
 */
package com.quadarix.bobblesdk.content.sync

import com.bumptech.glide.Glide
import com.quadarix.bobblesdk.content.api.StickerApi
import com.quadarix.bobblesdk.content.config.ReferralPrefs
import com.quadarix.bobblesdk.content.room.ContentRoomDB
import com.quadarix.bobblesdk.content.sdk.BobbleContentSDK
import com.quadarix.bobblesdk.content.stickers.model.StickerPackDownloadModel
import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.StickerPack
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.interfaces.PeriodicUpdater
import io.reactivex.schedulers.Schedulers

object StickerAutoDownloader : PeriodicUpdater() {

    private fun syncPacks(dataList: List<StickerPack>) {
        val downloadedStickersList =
            ContentRoomDB.getDatabase().getContentDao().getDownloadedPacks()
        // The stored list is read once, before any write. It drives both the deletion and the
        // carry-over of flags in saveStickerPacks.
        val removedElementsList = filterNewPacks(dataList, downloadedStickersList)
        deleteDownloadModels(removedElementsList)
        com.quadarix.bobblesdk.content.sync.StickerAutoDownloader.saveStickerPacks(
            dataList,
            downloadedStickersList
        )
    }

    private fun saveStickerPacks(
        dataList: List<StickerPack>,
        downloadedStickersList: List<StickerPackDownloadModel>
    ) {
        // Timestamps rise by 1 ms per pack in server order, so three packs saved at t get t, t+1
        // and t+2 and each is distinct.
        var currentTime = System.currentTimeMillis()
        try {
            val packs = mutableListOf<StickerPackDownloadModel>()
            dataList.forEach {
                // Preload the pack icon into Glide's cache
                Glide.with(BobbleContentSDK.applicationContext)
                    .load(it.iconUri).submit()
                val stickerDownloadInfo = StickerPackDownloadModel(it, true)
                stickerDownloadInfo.timestamp = currentTime
                currentTime += 1
                // A matched row's isDeletedByUser is copied, so a pack the user removed stays
                // marked even when the server still sends it.
                val model = downloadedStickersList.find { model -> model.ids == it.id }
                if (model != null) {
                    stickerDownloadInfo.timeStampVisited = model.timeStampVisited
                    stickerDownloadInfo.isVisited = model.isVisited
                    stickerDownloadInfo.isDeletedByUser = model.isDeletedByUser
                }
                packs.add(stickerDownloadInfo)
            }
            ContentRoomDB.getDatabase().getContentDao().insertPacks(packs)
        } catch (e: Exception) {
            e.printStackTrace()
            // Rethrowing lets the failure reach map in onUpdate, so it ends in registerFailure
            // instead of a recorded success.
            throw e
        }
    }

    private fun deleteDownloadModels(inputArray: List<StickerPackDownloadModel>) {
        ContentRoomDB.getDatabase().getContentDao().deletePacks(inputArray)
    }

    /**
     * Returns the stored packs that are no longer present in the server list
     * */
    private fun filterNewPacks(
        dataList: List<StickerPack>,
        downloadedStickersList: List<StickerPackDownloadModel>
    ): List<StickerPackDownloadModel> {
        // Every stored pack is checked against the whole server list; an empty server list marks
        // every stored pack for deletion.
        val removedElementsList = arrayListOf<StickerPackDownloadModel>()
        for (packModel in downloadedStickersList) {
            var found = false
            for (stickerPackModel in dataList) {
                if (packModel.ids == stickerPackModel.id) {
                    found = true
                    break
                }
            }
            if (!found) {
                removedElementsList.add(packModel)
            }
        }
        return removedElementsList
    }

    override fun getId() = "auto_download_sticker_packs"

    override fun onUpdate() {
        // syncPacks runs inside map on the io scheduler. Errors from the fetch, the stored-pack
        // read, the delete or saveStickerPacks end in registerFailure.
        StickerApi.fetchAutoDownloadPacks(BobbleCoreSDK.crossAppInterface.getActiveLanguageLocale())
            .subscribeOn(Schedulers.io())
            .map { serverStickerPackModel ->
                syncPacks(serverStickerPackModel.stickerPacks)
                // The server model is passed on unchanged, so doOnSuccess runs only after the
                // deletes and the insert have finished.
                serverStickerPackModel
            }
            .doOnSuccess {
                registerSuccess()
            }
            .doOnError {
                registerFailure()
            }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    /**
     * Returns the time interval in millis
     * */
    override fun getTimeIntervalInMillis(): Long =
        ReferralPrefs.getInstance().stickerPacksApiRequestInterval

}

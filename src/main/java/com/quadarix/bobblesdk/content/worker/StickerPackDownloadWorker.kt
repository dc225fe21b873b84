/*
 * Downloads sticker packs by id in the background and stores them in the local Room database. The
 * companion's enqueue puts the ids into the work input and schedules a one-time request that needs
 * a network. Later, doWork reads those ids back and fetches each pack not yet stored. It wraps
 * each pack with the mapper and saves it with the saver, one id at a time, and any failure makes
 * the whole request retry.
 */
package com.quadarix.bobblesdk.content.worker

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.quadarix.bobblesdk.content.api.StickerApi
import com.quadarix.bobblesdk.content.room.ContentRoomDB
import com.quadarix.bobblesdk.content.stickers.model.StickerPackDownloadModel
import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.StickerPack
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

class StickerPackDownloadWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    companion object {
        /**
         * An empty array schedules nothing; the key string must match the one doWork reads.
         */
        fun enqueue(stickerPackIdList: IntArray) {
            if (stickerPackIdList.isEmpty())
                return

            val data = Data.Builder()
                .putIntArray("sticker_pack_id_list", stickerPackIdList)
                .build()

            val workRequest = OneTimeWorkRequest.Builder(StickerPackDownloadWorker::class.java)
                .setInputData(data)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .setBackoffCriteria(BackoffPolicy.LINEAR, 1, TimeUnit.HOURS)
                .build()

            // With no WorkManager available, the safe call drops the request.
            BobbleCoreSDK.getWorkManager()?.enqueue(workRequest)
        }
    }

    override fun doWork(): Result {
        // A missing array skips the loop and the work succeeds.
        val ids = inputData.getIntArray("sticker_pack_id_list")
        var failed = false
        ids?.forEach {
            try {
                if (ContentRoomDB.getDatabase().getContentDao().isPackDownloaded(it).not()) {
                    // blockingGet waits on the worker thread, so each pack is saved before the
                    // next id starts.
                    StickerApi.fetchStickerPackById(it)
                        .map(StickerPackToModelMapper)
                        .doOnSuccess(StickerPackSaver)
                        .blockingGet()
                }
            } catch (e: Exception) {
                BLog.printStackTrace(e)
                // Setting the flag instead of returning lets the remaining ids still be tried.
                failed = true
            }
        }
        // If any pack failed, WorkManager retries this request; packs already stored are skipped.
        return if (failed) Result.retry() else Result.success()
    }

    private object StickerPackToModelMapper : Function<StickerPack, StickerPackDownloadModel> {
        override fun apply(pack: StickerPack): StickerPackDownloadModel {
            // Every fetched pack is wrapped with false for the second argument.
            return StickerPackDownloadModel(pack, false)
        }
    }

    private object StickerPackSaver : Consumer<StickerPackDownloadModel> {
        override fun accept(model: StickerPackDownloadModel) {
            ContentRoomDB.getDatabase().getContentDao().insertPack(model)
        }

    }

}

/*
 * Runs head syncing as one WorkManager unique chain named "headSync". A downstream sync worker
 * runs first, and the upstream sync and resource download workers run after it. sync() enqueues
 * the chain and returns a Completable that observes the chain's WorkInfo LiveData on the main
 * thread and settles on the resource download worker's outcome. resetSync cancels the chain under
 * the same name. Connection-head downloads are delegated to ConnectionCharacterRepository, and
 * share links either reuse the head's shareUrl or upload the stored head.
 */
package com.quadarix.bobblesdk.headcreation.api

import android.os.Looper
import androidx.lifecycle.Observer
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadSyncManager
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.headcreation.crop.ConnectionCharacterRepository
import com.quadarix.bobblesdk.headcreation.crop.HeadSync
import com.quadarix.bobblesdk.headcreation.database.HeadDB
import com.quadarix.bobblesdk.headcreation.worker.HeadResourcesDownloadWorker
import com.quadarix.bobblesdk.headcreation.worker.HeadSyncDownstreamWorker
import com.quadarix.bobblesdk.headcreation.worker.HeadSyncUpstreamWorker
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.Action
import java.util.concurrent.TimeUnit

object HeadSyncManagerImpl:BobbleHeadSyncManager {
    override fun sync(): Completable {
        // All three requests share the network constraint and backoff settings from
        // buildWorkRequest.
        val firstRequest = buildWorkRequest(HeadSyncDownstreamWorker::class.java)
        val headResourceWork = buildWorkRequest(HeadResourcesDownloadWorker::class.java)
        val headSyncUpstreamWork = buildWorkRequest(HeadSyncUpstreamWorker::class.java)
        val workManager = BobbleCoreSDK.getWorkManager()

        if (workManager != null) {
            // REPLACE cancels any unfinished "headSync" chain and starts this one. The two
            // follow-up requests become runnable only after firstRequest succeeds, and they can
            // then run in parallel.
            workManager.beginUniqueWork(
                "headSync",
                ExistingWorkPolicy.REPLACE,
                firstRequest
            ).then(listOf(headSyncUpstreamWork, headResourceWork)).enqueue()
        }else {
            // When no WorkManager is available, nothing is enqueued and the subscriber receives
            // this error.
            return Completable.error(Exception("Work manager is null"))
        }

        // Querying by unique name gives the observer a WorkInfo for every request in the chain, so
        // it has to pick out the one it needs.
        val workInfo = workManager.getWorkInfosForUniqueWorkLiveData("headSync")

        return Completable.create {
            // Completes once the resource download work succeeds, fails if it is missing or ends otherwise
            val obs = Observer<List<WorkInfo>> { info ->
                val workInfo =
                    info.firstOrNull { it.tags.contains(HeadResourcesDownloadWorker::class.java.name) }
                // WorkManager tags each request with its worker class name, which is how the
                // resource worker is found. An emission with no such entry, such as an empty list,
                // fails the Completable.
                if (workInfo == null) {
                    it.onError(Exception())
                } else if (workInfo.state == WorkInfo.State.SUCCEEDED) {
                    it.onComplete()
                } else if (workInfo.state.isFinished) {
                    it.onError(Exception())
                }
            }
            // observeForever must be called on the main thread, so the registration is wrapped in
            // a Single that subscribes on the main-thread scheduler, and its result is discarded.
            Single.fromCallable {
                workInfo.observeForever(obs)
            }.subscribeOn(AndroidSchedulers.mainThread()).subscribe()
            // Termination or disposal of the Completable disposes this resource, which removes the
            // observer so the LiveData does not keep it alive.
            it.setDisposable(createDisposable(Action { workInfo.removeObserver(obs) }))
        }
    }

    // Runs the action on the main thread when disposed
    private fun createDisposable(action: Action): Disposable {
        // LiveData.removeObserver must run on the main thread. On the main thread the action runs
        // at once; otherwise it is scheduled once on a main-thread worker, any exception is
        // logged, and the worker is then disposed.
        return Disposables.fromAction {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                action.run()
            } else {
                val inner = AndroidSchedulers.mainThread().createWorker()
                inner.schedule {
                    try {
                        action.run()
                    } catch (ex: Exception) {
                        BLog.printStackTrace(ex)
                    }
                    inner.dispose()
                }
            }
        }
    }

    override fun resetSync() {
        // This uses the same unique name as sync() and does nothing when WorkManager is null. A
        // pending sync() Completable then sees CANCELLED and errors.
        BobbleCoreSDK.getWorkManager()?.cancelUniqueWork("headSync")
    }

    override fun downloadConnectionHead(
        characterId: Long,
        characterName: String,
        downloadSource: String
    ): Single<BobbleHead> {
        return ConnectionCharacterRepository.fetchById(characterId, characterName, downloadSource)
    }

    override fun downloadConnectionHead(
        connectionCharacterShareKey: String,
        connectionCharacterShareId: String,
        downloadSource: String
    ): Single<BobbleHead> {
        return ConnectionCharacterRepository.fetchByShareKey(
            connectionCharacterShareKey,
            connectionCharacterShareId,
            downloadSource
        )
    }

    override fun getShareableLink(bobbleHead: BobbleHead): Single<String> {
        // An existing shareUrl is returned immediately. Otherwise the upload runs on the
        // subscribing thread at subscription, and requireNotNull fails the Single if the head is
        // no longer in the database.
        return bobbleHead.shareUrl?.let { Single.just(it) }
            ?: Single.fromCallable {
                HeadSync.uploadHead(
                    requireNotNull(HeadDB.getInstance().headDao().getHeadById(bobbleHead.characterId))
                )
            }
    }

    private fun buildWorkRequest(workerClass: Class<out ListenableWorker>): OneTimeWorkRequest {
        // Each request waits for a connected network. Linear backoff with a one-hour base spaces
        // retries by roughly one, two, then three hours.
        return OneTimeWorkRequest.Builder(workerClass)
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            )
            .setBackoffCriteria(
                BackoffPolicy.LINEAR,
                1,
                TimeUnit.HOURS
            )
            .build()
    }
}

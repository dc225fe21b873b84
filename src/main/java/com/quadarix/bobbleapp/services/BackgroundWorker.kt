/*
 * Runs as a WorkManager periodic job built by createWorkRequest: once per 12 hour period within a
 * 30 minute flex window, and only with a connected network and a battery that is not low. doWork
 * calls its steps in a fixed order on the worker thread. The first exception skips all later steps
 * and reports failure. When the device is offline at run time, the job only posts a notice on the
 * default EventBus and still reports success.
 */
package com.quadarix.bobbleapp.services

import android.content.Context

import androidx.annotation.NonNull
import androidx.work.Constraints
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.logging.ProximityLogger
import com.quadarix.bobbleapp.logging.SwipeLogger
import com.quadarix.bobbleapp.network.ApiRequests
import com.quadarix.bobbleapp.network.NetworkReporter
import com.quadarix.bobbleapp.storyOfTheDay.StoryDownloader
import com.quadarix.bobbleapp.storyOfTheDay.StoryNotifier
import com.quadarix.bobbleapp.util.AppStartup
import com.quadarix.bobbleapp.util.AppUtils
import com.quadarix.bobblesdk.core.BobbleCoreSDK

import de.greenrobot.event.EventBus

import java.util.concurrent.TimeUnit

/**
 * Periodic job that, when online, warms local data, sends a heartbeat, registers the user,
 * applies the logging settings, fetches and announces the stories of the day and runs the SDK's
 * periodic updaters.
 */
class BackgroundWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {
    @NonNull
    override fun doWork(): ListenableWorker.Result {
        return try {
            // The network is checked again at run time even though the request already requires
            // it. When offline, the string "connectivityReceiver" is posted for EventBus
            // subscribers.
            if (AppUtils.isNetworkAvailable(applicationContext)) {
                AppStartup.warmUpLocalData(applicationContext)
                NetworkReporter.sendHeartBeat(applicationContext)
                ApiRequests.registerUser(applicationContext, false, null, false, false)

                // These flags only switch logging on; a flag that is off leaves the logger's
                // current state unchanged.
                if (BobbleApp.getInstance().settings.enableSwipeLogging().get()) {
                    SwipeLogger.getInstance(BobbleApp.getInstance().applicationContext).setEnabled(true)
                }
                if (BobbleApp.getInstance().settings.enableProximityInfoLogging().get()) {
                    ProximityLogger.getInstance(BobbleApp.getInstance().applicationContext).start()
                }
                // The stories of the day: fetched and announced, each under its own interval.
                StoryDownloader.fetchStoryOfTheDay(applicationContext, false)
                StoryNotifier.showStoryNotification(applicationContext)
                // The SDK modules' updaters (the auto-downloaded sticker packs, the mascot heads),
                // each when its own interval has passed.
                BobbleCoreSDK.runPeriodicUpdaters(false)
            } else {
                EventBus.getDefault().post("connectivityReceiver")
            }
            ListenableWorker.Result.success()
        } catch (e: Exception) {
            e.printStackTrace()
            ListenableWorker.Result.failure()
        }
    }

    companion object {
        /**
         * With a 12 h period and a 30 min flex, each run may start in the last 30 minutes of its
         * period, that is roughly 11.5 to 12 h after the period begins.
         */
        private val SYNC_INTERVAL_MILLIS: Long = TimeUnit.HOURS.toMillis(12)
        private val FLEX_INTERVAL_MILLIS: Long = TimeUnit.MINUTES.toMillis(30)

        /**
         * Builds the request without enqueuing it; the tag lets the caller find or cancel the work
         * later.
         */
        @JvmStatic
        fun createWorkRequest(tag: String): PeriodicWorkRequest {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .setRequiresBatteryNotLow(true)
                .build()
            return PeriodicWorkRequest.Builder(
                BackgroundWorker::class.java,
                SYNC_INTERVAL_MILLIS,
                TimeUnit.MILLISECONDS,
                FLEX_INTERVAL_MILLIS,
                TimeUnit.MILLISECONDS
            )
                .addTag(tag)
                .setConstraints(constraints)
                .build()
        }
    }
}

/*
 * Wires the head-creation module into the core SDK. initialise stores the context, URLs and HTTP
 * client from the core config's cross-app interface, builds a shared eight-thread scheduler and
 * registers the mascot head updater, so it must run before anything reads the lateinit fields. The
 * getters hand out singleton objects that manage, create, sync and check heads, while isEnabled
 * and isAnyHeadCreated read preferences. resetLoginCredentials clears the stored heads in the
 * background, resets sync and marks the heads as not synced from the server.
 */
package com.quadarix.bobblesdk.headcreation.sdk

import android.content.Context
import android.os.Build

import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import com.quadarix.bobblesdk.core.executor.BobbleSchedulers
import com.quadarix.bobblesdk.core.interfaces.BobbleModule
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadCompatibilityManager
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadCreator
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadManager
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadSyncManager
import com.quadarix.bobblesdk.core.interfaces.head.HeadModule
import com.quadarix.bobblesdk.headcreation.api.BobbleHeadCompatibilityImpl
import com.quadarix.bobblesdk.headcreation.api.BobbleHeadCreatorImpl
import com.quadarix.bobblesdk.headcreation.api.BobbleHeadManagerImpl
import com.quadarix.bobblesdk.headcreation.api.HeadCreationSettingsHandler
import com.quadarix.bobblesdk.headcreation.api.HeadSyncManagerImpl
import com.quadarix.bobblesdk.headcreation.crop.MascotSeeder
import com.quadarix.bobblesdk.headcreation.database.HeadDB
import com.quadarix.bobblesdk.headcreation.preferences.HeadCreationPrefs
import com.quadarix.bobblesdk.headcreation.server.MascotHeadUpdater

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.Executors

import okhttp3.OkHttpClient

import org.json.JSONObject

object BobbleHeadSDK : BobbleModule(), HeadModule {

    /**
     * These are set only in initialise, and reading any of them before it runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var applicationContext: Context
    lateinit var baseUrl: String
    lateinit var bobblificationUrl: String
    lateinit var okHttpClient: OkHttpClient
    /**
     * JvmStatic gives Java callers a static getter, so they don't need to go through INSTANCE.
     */
    @JvmStatic
    lateinit var scheduler: Scheduler

    override fun initialise(applicationContext: Context, config: BobbleCoreConfig) {
        this.applicationContext = applicationContext
        baseUrl = config.crossAppInterface.baseUrl()
        bobblificationUrl = config.crossAppInterface.bobblificationUrl()
        // The scheduler is backed by a fixed pool of eight threads, so at most eight tasks
        // scheduled on it run at the same time.
        scheduler =
            Schedulers.from(Executors.newFixedThreadPool(8))
        okHttpClient = config.crossAppInterface.getOkHttpClient()
        registerPeriodicUpdater(MascotHeadUpdater)
    }

    override fun seedDefaultValues() {
        // Seeding runs on the IO scheduler and the subscription is dropped, so the caller neither
        // waits for it nor gets its result.
        MascotSeeder.seedMascotHeads().subscribeOn(Schedulers.io()).subscribe()
    }

    @JvmStatic
    fun getContext(): Context = applicationContext

    override val isEnabled: Boolean
        get() {
            // Both conditions must hold: the preference check returns true and the device runs API
            // 23 (M) or later.
            return HeadCreationPrefs.isKillSwitchEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        }

    override fun isAnyHeadCreated(): Boolean = HeadCreationPrefs.isAnyHeadCreated()

    override fun getHeadManager(): BobbleHeadManager = BobbleHeadManagerImpl

    override fun getHeadCreator(): BobbleHeadCreator = BobbleHeadCreatorImpl

    override fun getHeadSyncManager(): BobbleHeadSyncManager = HeadSyncManagerImpl

    override fun getCompatibilityManager(): BobbleHeadCompatibilityManager = BobbleHeadCompatibilityImpl

    override fun handleUserConfig(response: JSONObject) {
        HeadCreationSettingsHandler.handleConfigResponse(response)
    }

    override fun resetLoginCredentials() {
        // Clearing runs asynchronously, so it may still be in progress when the sync reset and
        // preference update below run.
        HeadDB.getInstance().headDao().clearHeads().subscribeOn(BobbleSchedulers.io()).subscribe()
        getHeadSyncManager().resetSync()
        HeadCreationPrefs.setLastSyncedFromServer(false)
    }

    override fun getCodeName() = "bobble-head"

}

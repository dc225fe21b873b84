/*
 * Content module singleton that implements BobbleModule and ContentModule by forwarding each
 * override to a dedicated object or handler. initialise must run before anything else, because it
 * stores the application context that getFileProviderAuthority and the Room database read. It also
 * registers StickerAutoDownloader as a periodic updater.
 */
package com.quadarix.bobblesdk.content.sdk

import android.content.Context
import com.quadarix.bobblesdk.content.fetcher.ContentFetcher
import com.quadarix.bobblesdk.content.impl.ConfigResponseHandler
import com.quadarix.bobblesdk.content.impl.ContentCompatibilityImpl
import com.quadarix.bobblesdk.content.impl.PackManagerImpl
import com.quadarix.bobblesdk.content.seeding.ContentSeeder
import com.quadarix.bobblesdk.content.sync.StickerAutoDownloader
import com.quadarix.bobblesdk.core.bus.RxBus
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import com.quadarix.bobblesdk.core.interfaces.BobbleModule
import com.quadarix.bobblesdk.core.interfaces.content.BobbleContentCompatibilityManager
import com.quadarix.bobblesdk.core.interfaces.content.BobbleContentPackManager
import com.quadarix.bobblesdk.core.interfaces.content.Content
import com.quadarix.bobblesdk.core.interfaces.content.ContentModule
import io.reactivex.Single
import org.json.JSONObject

object BobbleContentSDK : BobbleModule() , ContentModule {

    /**
     * Assigned only in initialise; as a lateinit property, reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    @JvmStatic
    lateinit var applicationContext: Context

    @JvmStatic
    val bus = RxBus()

    override fun initialise(applicationContext: Context, config: BobbleCoreConfig) {
        this.applicationContext = applicationContext
        registerPeriodicUpdater(StickerAutoDownloader)
    }

    override fun seedDefaultValues() {
     ContentSeeder.seedIfNeeded()
    }

    /**
     * Appends a fixed suffix to the host package, e.g. com.example.app becomes
     * com.example.app.bobble.content.fileprovider. A FileProvider must be declared with exactly
     * this authority for its URIs to resolve.
     */
    fun getFileProviderAuthority(): String {
        return applicationContext.packageName + ".bobble.content.fileprovider"
    }

    override fun handleUserConfig(response: JSONObject) {
        ConfigResponseHandler.applyConfigResponse(response)
    }

    override fun getHeadShareContent(context: Context, gender: String): Single<Content> {
        return ContentFetcher.fetchContent(context, gender)
    }

    /**
     * Returns the PackManagerImpl object itself, so every caller shares one instance and its
     * state.
     */
    override fun getContentPackManager(): BobbleContentPackManager = PackManagerImpl

    override fun getContentCompatibilityManager(): BobbleContentCompatibilityManager =
        ContentCompatibilityImpl

    override fun getCodeName(): String {
        return "bobble-content"
    }

}

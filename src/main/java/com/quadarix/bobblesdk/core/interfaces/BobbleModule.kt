/*
 * A base for feature modules: subclasses supply a code name and initialise from the shared
 * BobbleCoreConfig, and they may register PeriodicUpdaters that runPeriodicUpdaters then drives.
 */
package com.quadarix.bobblesdk.core.interfaces

import android.content.Context
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import org.json.JSONObject

abstract class BobbleModule {

    private val periodicUpdaters = mutableListOf<PeriodicUpdater>()

    /**
     * These are lateinit, so reading rootDir or cacheDir before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rootDir: String

    lateinit var cacheDir: String

    open fun seedDefaultValues() {}

    abstract fun initialise(
        applicationContext: Context,
        config: BobbleCoreConfig
    )

    open fun resetLoginCredentials() {}

    open fun supportsBootAwareMode() = false

    fun registerPeriodicUpdater(periodicUpdater: PeriodicUpdater) {
        periodicUpdaters.add(periodicUpdater)
    }

    abstract fun getCodeName(): String

    /**
     * Calls each registered updater in registration order, and each one still applies its own
     * interval, network and in-progress checks.
     */
    open fun runPeriodicUpdaters(forced: Boolean) {
        periodicUpdaters.forEach {
            it.update(forced)
        }
    }

    open fun handleUserConfig(response: JSONObject) {

    }

}

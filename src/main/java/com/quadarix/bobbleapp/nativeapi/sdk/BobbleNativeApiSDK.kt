/*
 * Plugs the native API module into the core SDK: initialise keeps the application context and
 * starts BobbleAPI, and getHeadProcessor supplies the head renderer.
 */
package com.quadarix.bobbleapp.nativeapi.sdk

import android.content.Context

import com.quadarix.bobbleapp.nativeapi.api.BobbleAPI
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import com.quadarix.bobblesdk.core.interfaces.BobbleModule
import com.quadarix.bobblesdk.core.interfaces.BobbleNativeApiModule
import com.quadarix.bobblesdk.core.interfaces.head.NativeHeadProcessor

object BobbleNativeApiSDK: BobbleModule(), BobbleNativeApiModule {
    private val TAG = BobbleNativeApiSDK::class.java.simpleName

    /**
     * Set only by initialise; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var applicationContext:Context
    override fun initialise(applicationContext: Context, config: BobbleCoreConfig) {
        this.applicationContext = applicationContext
        try {
            BobbleAPI(applicationContext).init()
        } catch (e: Exception) {
            // Setup errors are printed and logged, not rethrown, so initialise returns normally
            // even when BobbleAPI fails to start.
            e.printStackTrace()
            BobbleCoreSDK.logException(TAG, e)
        }
    }

    override fun getHeadProcessor(): NativeHeadProcessor {
        // A new processor is created on each call.
        return NativeHeadProcessorImplementation()
    }

    override fun getCodeName(): String {
        return "bobble_native_api"
    }


}

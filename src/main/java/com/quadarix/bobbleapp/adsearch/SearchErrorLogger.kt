/*
 * Error handler for the ad search stream that logs the throwable's message at debug level, or a
 * fixed text when the message is absent.
 */
package com.quadarix.bobbleapp.adsearch

import android.util.Log
import io.reactivex.functions.Consumer

object SearchErrorLogger : Consumer<Throwable> {
    override fun accept(throwable: Throwable?) {
        logError(throwable)
    }

    private fun logError(error: Throwable?) {
        Log.d("QuickSearchView", error?.message ?: "error while searching ads")
    }
}

/*
 * Logs an ad fetch error at debug level under TAG, with a fallback text when the throwable has no
 * message.
 */
package com.android.inputmethod.keyboard.veve

import android.util.Log
import io.reactivex.functions.Consumer

object FetchAdsErrorLogger : Consumer<Throwable> {
    override fun accept(e: Throwable?) {
        Log.d(TAG, e?.message ?: "error while searching ads")
    }
}

/*
 * Logs every RxJava error under the core SDK tag, then passes it to the previously installed
 * handler, if any.
 */
package com.quadarix.bobblesdk.core

import com.quadarix.bobblesdk.core.utils.BLog

import io.reactivex.functions.Consumer

internal class RxCrashHandler(private val oldErrorHandler: Consumer<in Throwable>?): Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        BLog.e("BobbleCoreSDK", "RxCrash", throwable)
        oldErrorHandler?.accept(throwable)
    }
}

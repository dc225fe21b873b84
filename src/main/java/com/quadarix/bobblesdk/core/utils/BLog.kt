/*
 * Lets Java and Kotlin callers pass null messages and leave out the throwable. A null message is
 * logged as an empty string.
 */
package com.quadarix.bobblesdk.core.utils

import android.util.Log

/**
 * The SDK's log: each call goes to android.util.Log under the caller's tag.
 */
object BLog {

    @JvmStatic
    @JvmOverloads
    fun d(tag: String?, message: String?, throwable: Throwable? = null) {
        Log.d(tag, message.orEmpty(), throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun w(tag: String?, message: String?, throwable: Throwable? = null) {
        Log.w(tag, message.orEmpty(), throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun e(tag: String?, message: String?, throwable: Throwable? = null) {
        Log.e(tag, message.orEmpty(), throwable)
    }

    @JvmStatic
    fun printStackTrace(throwable: Throwable?) {
        // A null throwable is dropped. Any other is logged at error level under the fixed tag
        // "BobbleSDK".
        if (throwable != null) {
            Log.e("BobbleSDK", throwable.message.orEmpty(), throwable)
        }
    }
}

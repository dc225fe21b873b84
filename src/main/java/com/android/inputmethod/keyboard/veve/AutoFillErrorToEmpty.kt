package com.android.inputmethod.keyboard.veve

import io.reactivex.functions.Function

/**
 * In case of error an empty suggestion is sent back.
 */
object AutoFillErrorToEmpty : Function<Throwable, String> {
    override fun apply(it: Throwable): String {
        // Error type and message are ignored; every failure maps alike.
        return ""
    }
}

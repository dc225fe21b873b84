package com.quadarix.bobblesdk.core.interfaces.fonts

import android.graphics.Typeface

interface FontManager {
    val defaultTypeface: Typeface
    /**
     * The return type is non-null, so an implementation must yield some Typeface when the timeout
     * elapses.
     */
    fun getFontTypeface(url: String, timeoutInMillis: Long): Typeface
    fun exists(url: String): Boolean
}

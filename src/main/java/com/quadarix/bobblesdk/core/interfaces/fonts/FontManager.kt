package com.quadarix.bobblesdk.core.interfaces.fonts

import android.graphics.Typeface

interface FontManager {
    fun getDefaultTypeface(): Typeface
    /**
     * Null when the font is not there by the time the timeout elapses; callers then use the
     * default typeface.
     */
    fun getFontTypeface(url: String, timeoutInMillis: Long): Typeface?
    fun exists(url: String): Boolean
}

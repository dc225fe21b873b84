package com.quadarix.bobbleapp.poptext.helper

import android.os.Build

/**
 * What the device can draw for pop text.
 */
class PopTextHelper private constructor() {

    /**
     * Blur mask filters (the pop text shadow) draw under hardware acceleration from Android 9 on.
     */
    private val shadowSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P

    companion object {
        private val instance = PopTextHelper()

        @JvmStatic
        fun getInstance() = instance

        @JvmStatic
        fun isShadowSupported(helper: PopTextHelper) = helper.shadowSupported
    }
}

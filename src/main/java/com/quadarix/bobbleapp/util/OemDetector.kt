/*
 * Reports whether the device maker is Oppo or Realme, ignoring case.
 */
package com.quadarix.bobbleapp.util

import android.os.Build

object OemDetector {

    fun isOppoOrRealme(): Boolean {
        return listOf("Oppo", "Realme")
            .any { manufacturer -> Build.MANUFACTURER.equals(manufacturer, ignoreCase = true) }
    }
}

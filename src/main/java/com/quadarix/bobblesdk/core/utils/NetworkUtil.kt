/*
 * Checks connectivity through the legacy activeNetworkInfo API. A null context, a missing service
 * or no active network each give false.
 */
package com.quadarix.bobblesdk.core.utils

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtil {

    /**
     * True when the device has an active, connected network.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun isInternetConnected(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false
        return manager.activeNetworkInfo?.isConnected == true
    }
}

/*
 * Persists a last-call timestamp for each id in the private "core_prefs" SharedPreferences. The
 * file is opened from BobbleCoreSDK.applicationContext when the object is first used.
 */
package com.quadarix.bobblesdk.core.prefs

import android.content.Context
import android.content.SharedPreferences
import com.quadarix.bobblesdk.core.BobbleCoreSDK

internal object BobbleCorePrefs {
    private const val PREF_NAME = "core_prefs"

    private const val LAST_TIME_API_CALLED = "lat_api_"

    private val sharedPreferences: SharedPreferences = BobbleCoreSDK.applicationContext.getSharedPreferences(
        PREF_NAME, Context.MODE_PRIVATE
    )

    private val editor = sharedPreferences.edit()

    fun getLastCalledTime(id: String): Long {
        // For id "feed" the key is "lat_api__feed". Returns 0 when nothing has been stored.
        return sharedPreferences.getLong("${LAST_TIME_API_CALLED}_$id", 0)
    }

    fun putLastCalledTime(id: String, lastCalledTime: Long) {
        // The shared editor's apply() writes to disk asynchronously.
        editor.putLong("${LAST_TIME_API_CALLED}_$id", lastCalledTime).apply()
    }

}

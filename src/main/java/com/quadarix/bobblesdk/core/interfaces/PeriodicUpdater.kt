/*
 * A base for throttled jobs: update decides whether to call onUpdate, and each run must end with
 * registerSuccess or registerFailure, which clear the in-progress flag and store the time under
 * getId in BobbleCorePrefs.
 */
package com.quadarix.bobblesdk.core.interfaces

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.prefs.BobbleCorePrefs
import com.quadarix.bobblesdk.core.utils.NetworkUtil

abstract class PeriodicUpdater {

    private var isUpdateOnGoing: Boolean = false

    fun update(force: Boolean) {
        val lastCallTime = getLastCalledTime()
        val intervalMs = getTimeIntervalInMillis()
        if (requiresInternet() && !NetworkUtil.isInternetConnected(
                BobbleCoreSDK.applicationContext
            )
        ) {
            return
        }
        // This reads as (!bypassForce() && force) || elapsed > interval. With a 3,600,000 ms
        // interval and a last call 1,000,000 ms ago, only a forced call runs, and bypassForce()
        // makes force have no effect.
        if (!bypassForce() && force || (System.currentTimeMillis() - lastCallTime) > intervalMs) {
            // If no register call follows a run, this flag stays true and every later update
            // returns here.
            if (isUpdateOnGoing) return
            isUpdateOnGoing = true
            onUpdate()
        }
    }

    private fun getLastCalledTime(): Long {
        return BobbleCorePrefs.getLastCalledTime(getId())
    }

    fun registerSuccess() {
        isUpdateOnGoing = false
        BobbleCorePrefs.putLastCalledTime(getId(), System.currentTimeMillis())
    }

    /**
     * A failure also stores the current time, so a failed run waits a full interval before the
     * next unforced attempt.
     */
    fun registerFailure() {
        isUpdateOnGoing = false
        BobbleCorePrefs.putLastCalledTime(getId(), System.currentTimeMillis())
    }

    open fun bypassForce(): Boolean {
        return false
    }

    open fun requiresInternet(): Boolean {
        return true
    }

    abstract fun getTimeIntervalInMillis(): Long

    abstract fun onUpdate()

    abstract fun getId(): String

}

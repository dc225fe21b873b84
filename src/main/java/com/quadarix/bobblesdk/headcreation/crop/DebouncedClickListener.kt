package com.quadarix.bobblesdk.headcreation.crop

import android.os.SystemClock
import android.view.View

// Ignores clicks that come within MIN_CLICK_INTERVAL ms of the last accepted click, across all instances.
abstract class DebouncedClickListener : View.OnClickListener {
    companion object {
        private const val MIN_CLICK_INTERVAL: Long = 500
        /**
         * The clock starts at class load, so clicks within 500 ms of first use are dropped.
         */
        private var lastClickTime: Long = SystemClock.elapsedRealtime()
    }

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        // A rejected click returns before assignment, so the window is always measured from the
        // last accepted click.
        lastClickTime = if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return
        } else {
            now
        }
        onDebouncedClick(v)
    }

    abstract fun onDebouncedClick(v: View)
}

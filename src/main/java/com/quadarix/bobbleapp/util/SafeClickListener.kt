/*
 * Debounces clicks per view: onDebounceClick runs only when more than clickIntervalMillis has
 * passed since the last accepted click on that view. With 400 ms, clicks at 1000, 1300 and 1500
 * pass, drop and pass.
 */
package com.quadarix.bobbleapp.util

import android.os.SystemClock
import android.view.View
import java.util.WeakHashMap
import kotlin.math.abs

abstract class SafeClickListener(private val clickIntervalMillis: Long = 400) : View.OnClickListener {

    /**
     * Weak keys let views be garbage-collected while they are still in the map.
     */
    private val mLastClickDetails: MutableMap<View, Long> = WeakHashMap()

    override fun onClick(clickedView: View) {
        val previousClickMillis = mLastClickDetails[clickedView]
        val currentMillis = SystemClock.uptimeMillis()
        if (previousClickMillis == null || abs(currentMillis - previousClickMillis) > clickIntervalMillis) {
            onDebounceClick(clickedView)
            mLastClickDetails[clickedView] = currentMillis
        }
    }

    abstract fun onDebounceClick(view: View)
}

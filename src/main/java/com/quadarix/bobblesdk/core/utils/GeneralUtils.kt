/*
 * Assorted app helpers: converting an int array to a list, reading night mode, checking whether a
 * context is still usable, throttling repeated clicks, posting toasts from any thread and picking
 * a random placeholder color from a resource array. Only the click throttle keeps state, a single
 * last-accepted timestamp held by the object.
 */
package com.quadarix.bobblesdk.core.utils

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Looper
import android.os.SystemClock
import android.widget.Toast
import com.quadarix.bobblesdk.core.R
import com.quadarix.bobblesdk.core.executor.BobbleSchedulers
import io.reactivex.Completable
import java.util.ArrayList
import java.util.Random

object GeneralUtils {
    private const val CLICK_TIME_INTERVAL = 1200L
    /**
     * Starts at the time the object is first loaded, so a click within 1200 ms of that moment is
     * refused.
     */
    private var mLastClickTime = SystemClock.elapsedRealtime()

    @JvmStatic
    fun getArrayInListFormat(objects: IntArray?): List<Int> {
        val list: MutableList<Int> = ArrayList()
        // Null and empty input both give a new empty list.
        if (objects == null || objects.isEmpty()) return list
        for (j in objects) {
            list.add(j)
        }
        return list
    }


    @JvmStatic
    fun isSystemInDarkMode(context: Context): Boolean {
        val nightModeFlags: Int = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return when (nightModeFlags) {
            Configuration.UI_MODE_NIGHT_YES -> { true }
            Configuration.UI_MODE_NIGHT_NO -> { false }
            Configuration.UI_MODE_NIGHT_UNDEFINED -> { false }
            else -> { false }
        }
    }

    @JvmStatic
    fun isValidContextForGlide(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        // Only Activities are checked for being destroyed or finishing; any other non-null context
        // passes.
        if (context is Activity) {
            if (context.isDestroyed || context.isFinishing) {
                return false
            }
        }
        return true
    }

    @JvmStatic
    fun canProceedWithClick(): Boolean {
        val currentTime = SystemClock.elapsedRealtime()
        // Refused clicks do not move the window. With the last accepted click at 5000 ms, a call
        // at 6000 is refused and one at 6200 is accepted.
        val canProceed: Boolean = currentTime - mLastClickTime >= CLICK_TIME_INTERVAL
        if (canProceed) {
            mLastClickTime = currentTime
        }
        return canProceed
    }

    @JvmStatic
    fun showToast(context: Context, message: String) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            // Off the main thread, the call re-posts itself on the main scheduler, where the else
            // branch shows the toast.
            Completable.fromRunnable { showToast(context, message) }
                .subscribeOn(BobbleSchedulers.main())
                .subscribe()
        } else {
            try {
                // Toasts are not shown on Android 7.0 and 7.1
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1 || !isValidContextForGlide(
                        context
                    )
                ) {
                    return
                }
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                // ignore
            }
        }
    }

    @JvmStatic
    fun getRandomDrawableColor(context: Context): Int {
        val colors = context.resources.getIntArray(R.array.bobble_core_placeholder_colors)
        val rnd = Random()
        // An empty color array makes nextInt throw.
        val randomPosition = rnd.nextInt(colors.size)
        return colors[randomPosition]
    }

}

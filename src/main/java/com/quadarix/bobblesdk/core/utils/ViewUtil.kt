/*
 * Converts dp to pixels and measures how much of a view is on screen.
 */
package com.quadarix.bobblesdk.core.utils

import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup

object ViewUtil {

    @JvmStatic
    fun dpToPx(dp: Float, context: Context): Int {
        // toInt truncates: 1.5 dp at density 2.75 is 4.125 px, which becomes 4.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics
        ).toInt()
    }

    @JvmStatic
    fun dpToPx(dp: Int, context: Context): Int = dpToPx(dp.toFloat(), context)

    /**
     * The share of the view's area that is on screen, from 0 to 100.
     */
    @JvmStatic
    fun getVisiblePercentage(view: View): Int {
        if (!view.isShown || view.width == 0 || view.height == 0) return 0
        val visible = Rect()
        if (!view.getGlobalVisibleRect(visible)) return 0
        // The areas are multiplied as Long so that large views cannot overflow an Int. For
        // example, a 1000×400 view with 1000×100 visible gives 100000*100/400000 = 25.
        val visibleArea = visible.width().toLong() * visible.height()
        return (visibleArea * 100 / (view.width.toLong() * view.height)).toInt()
    }

    @JvmStatic
    fun detachViewFromParent(view: View?) {
        (view?.parent as? ViewGroup)?.removeView(view)
    }
}

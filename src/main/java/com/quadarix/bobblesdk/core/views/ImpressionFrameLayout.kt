/*
 * Reports a single impression through onImpression once at least half of this FrameLayout is
 * visible. The visibility check runs on global layout, on pre-draw and in onDraw, so a relayout or
 * scroll that reveals the view is caught. The listeners are added on attach and removed on detach,
 * and reset re-arms the report so a reused view can log again.
 */
package com.quadarix.bobblesdk.core.views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.quadarix.bobblesdk.core.utils.ViewUtil

open class ImpressionFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    var onImpression: (() -> Unit)? = null

    private var canLogEvent = true
    private var onGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            logImpression()
        }
    }
    private val onPreDrawListener: ViewTreeObserver.OnPreDrawListener =
        object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                logImpression()
                // Returning true lets the pending draw pass go ahead.
                return true
            }
        }

    init {
        // FrameLayout skips onDraw by default; clearing this flag lets onDraw act as one of the
        // triggers.
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        logImpression()
    }

    fun reset() {
        canLogEvent = true
    }

    // Reports the impression once, as soon as at least half of the view is visible
    private fun logImpression() {
        if (canLogEvent && onImpression != null && ViewUtil.getVisiblePercentage(this) >= 50) {
            onImpression?.invoke()
            canLogEvent = false
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)
        viewTreeObserver.addOnPreDrawListener(onPreDrawListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener)
        viewTreeObserver.removeOnPreDrawListener(onPreDrawListener)
    }
}

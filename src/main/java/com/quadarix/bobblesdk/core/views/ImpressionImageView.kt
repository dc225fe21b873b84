/*
 * An image view that reports one impression through onImpression, gated on both visibility and a
 * finished image load. setImageUrl resets the gate and starts a Glide load with a random colour
 * placeholder, and its listener records whether the load succeeded. Layout, pre-draw and draw
 * events then call logImpression. Setting shouldLoadExternally drops the load requirement for
 * images set by other means.
 */
package com.quadarix.bobblesdk.core.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.quadarix.bobblesdk.core.interfaces.GlideRequestListener
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import com.quadarix.bobblesdk.core.utils.ViewUtil

open class ImpressionImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defaultStyle: Int = 0
) :
    AppCompatImageView(context, attrs, defaultStyle) {

    var onImpression: (() -> Unit)? = null
    var shouldLoadExternally = false

    private var canLogEvent = true
    /**
     * Starts true so an image set without setImageUrl is not blocked; reset clears it until a load
     * finishes.
     */
    private var isLoadComplete = true
    private var onGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            logImpression()
        }
    }
    private val onPreDrawListener: ViewTreeObserver.OnPreDrawListener =
        object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                logImpression()
                return true
            }
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        logImpression()
    }

    /**
     * Re-arms the one-time report and marks the image as not loaded, so a reused view logs again
     * only after its new image arrives.
     */
    fun reset() {
        canLogEvent = true
        isLoadComplete = false
    }

    fun setImageUrl(
        url: String?,
        transform: ((RequestBuilder<Drawable>) -> RequestBuilder<Drawable>)? = null
    ) {
        // Resetting first stops an impression being counted against the previous image while the
        // new one loads. An optional transform can change the request; without one the builder
        // passes through unchanged.
        reset()
        (Glide.with(this).load(url)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .placeholder(ColorDrawable(GeneralUtils.getRandomDrawableColor(context)))
            .let { transform?.invoke(it) ?: it }
            .addListener(object : GlideRequestListener() {
                // A failed load leaves isLoadComplete false, so no impression fires unless
                // shouldLoadExternally is set.
                override fun onComplete(success: Boolean) {
                    isLoadComplete = success
                }
            })).into(this)
    }

    // Reports the impression once, after the image is ready and at least half of the view is visible
    private fun logImpression() {
        if (canLogEvent && (isLoadComplete || shouldLoadExternally) && onImpression != null && ViewUtil.getVisiblePercentage(
                this
            ) >= 50
        ) {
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

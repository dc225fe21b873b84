/*
 * Draws a rectangle in overlayColor over the whole view, then a white stroked circle centered in
 * it with a radius of half the width minus one pixel.
 */
package com.quadarix.bobblesdk.headcreation.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.quadarix.bobblesdk.headcreation.R

class CircularMaskView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // Set with a color resource id; holds the resolved color
    var overlayColor: Int = 0
        set(colorId) {
            // The stored value is the resolved ARGB color, not the resource id passed in.
            // invalidate schedules onDraw with the new paint.
            field = ContextCompat.getColor(context, colorId)
            overlayPaint.color = field
            invalidate()
        }

    private val overlayPaint = Paint()
    var paint = Paint().apply {
        color = Color.parseColor("#FFFFFF") // White border
        strokeWidth = context.resources.getDimension(R.dimen.stroke_width) // Border width
        style = Paint.Style.STROKE
        isAntiAlias = true
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val centerX = width / 2f
        val centerY = height / 2f
        // The radius uses the width only, so a 200 px wide view gets a radius of 99, with the
        // stroke centered on that circle.
        val radius = width / 2f - 1

        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), overlayPaint)

        canvas.drawCircle(centerX, centerY, radius, paint)
    }
}

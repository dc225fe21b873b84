/*
 * Darkens the whole view except for a circular window above its center, outlined in white. The
 * mask is painted once into an offscreen bitmap during the first onMeasure, using the measured
 * spec sizes. onDraw only copies that bitmap, and later measures reuse it unchanged.
 */
package com.quadarix.bobblesdk.headcreation.custom

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View

import androidx.core.content.res.ResourcesCompat

import com.quadarix.bobblesdk.headcreation.R

class GalleryMaskView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(
    context, attrs, defStyleAttr
) {

    private val backgroundPaint = Paint()
    private val holePaint = Paint()
    private val bitmapPaint = Paint()
    private val borderPaint = Paint()


    private var cutOffRadius = resources.getDimension(R.dimen.cut_off_radius).toInt()
    private val verticalOffset = 250f

    private var maskBitmap: Bitmap? = null

    init {
        // Semi-transparent background
        backgroundPaint.color = 0xC8000000.toInt()

        // Transparent hole to show the content underneath
        holePaint.color = 0x00000000
        // CLEAR erases the circle's pixels in the bitmap to full transparency, whatever the paint
        // color.
        holePaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)

        // Border paint for the circle border
        borderPaint.style = Paint.Style.STROKE
        borderPaint.isAntiAlias = true
        borderPaint.strokeWidth = 4f
        borderPaint.color = ResourcesCompat.getColor(context.resources, R.color.white, null)


        // The radius is the larger of 35% of the screen width and the dimension value. On a 1080
        // px wide screen it is 378, unless the dimension is larger.
        cutOffRadius = (resources.displayMetrics.widthPixels * 0.35f).toInt().coerceAtLeast(cutOffRadius)
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)

        if (maskBitmap == null) {
            maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(maskBitmap!!)

            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), backgroundPaint)
            // Transparent hole in the middle
            canvas.drawCircle((width / 2).toFloat(), height / 2 - verticalOffset, cutOffRadius.toFloat(), holePaint)
            // Border around the hole
            canvas.drawCircle((width / 2).toFloat(), height / 2 - verticalOffset, cutOffRadius.toFloat(), borderPaint)
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        maskBitmap?.let {
            canvas.drawBitmap(it, 0f, 0f, bitmapPaint)
        }
    }

}

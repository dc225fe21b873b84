/*
 * Helpers for Android bitmaps: making one writable, drawing a blurred and tinted drop shadow from
 * its alpha, reading image bounds from a file without decoding pixels, and saving as PNG. The
 * methods are independent and share no state.
 */
package com.quadarix.bobblesdk.core.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object BitmapUtils {

    /**
     * An immutable receiver is copied and then recycled, so callers must use only the returned
     * bitmap afterwards.
     */
    fun Bitmap.toMutableBitmap(): Bitmap {
        return if (!this.isMutable) {
            val newBitmap = this.copy(this.config, true)
            this.recycle()
            newBitmap
        } else {
            this
        }
    }

    /**
     * Applies a shadow to the given bitmap
     */
    @JvmStatic
    fun applyShadow(
        bitmap: Bitmap,
        color: String?,
        radius: Float,
        dx: Int,
        dy: Int,
        blur: BlurMaskFilter.Blur?
    ): Bitmap {
        if (radius == 0f) {
            return bitmap
        }
        // The canvas is the source grown by the radius to the right and bottom. The source is
        // drawn at (radius, radius), and the output is cropped back from there at the source size.
        // For 100x80 with radius 10, the canvas is 110x90 and the crop is 100x80 from (10, 10), so
        // a shadow drawn at (dx, dy) sits dx-10, dy-10 from the image.
        val shadowSize = radius.toInt()
        val bitmapWidth = bitmap.width + shadowSize
        val bitmapHeight = bitmap.height + shadowSize
        val shadowedBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
        val shadowCanvas = Canvas(shadowedBitmap)

        val shadowFilter = BlurMaskFilter(radius, blur)
        val shadowPaint = Paint()
        shadowPaint.maskFilter = shadowFilter

        val shadowExtractBitmap = bitmap.extractAlpha(shadowPaint, null)
        shadowPaint.color = Color.parseColor(color)
        shadowCanvas.drawBitmap(shadowExtractBitmap, dx.toFloat(), dy.toFloat(), shadowPaint)
        shadowCanvas.drawBitmap(bitmap, shadowSize.toFloat(), shadowSize.toFloat(), Paint())
        val output = Bitmap.createBitmap(shadowedBitmap, shadowSize, shadowSize, bitmap.width, bitmap.height)
        shadowExtractBitmap.recycle()
        shadowedBitmap.recycle()
        return output
    }

    fun getWidthAndHeightFromFile(file: String?): Pair<Int, Int>{
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(file, options)
        // Only the header is read. A missing or undecodable file leaves non-positive bounds, so
        // require throws IllegalArgumentException.
        require (options.outHeight > 0)
        require (options.outWidth > 0)
        return Pair(options.outWidth, options.outHeight)
    }

    @JvmStatic
    fun saveImage(bitmap: Bitmap?, path: String) {
        if (bitmap == null) {
            return
        }
        val file = File(path)
        try {
            val directory = file.parentFile
            // A path with no parent directory writes nothing. PNG is lossless, so the quality of 0
            // has no effect.
            if (directory != null) {
                FileUtil.mkdirs(directory.absolutePath)
                file.createNewFile()
                FileOutputStream(file).use { out ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 0, out)
                    out.flush()
                }
            }
        } catch (e: IOException) {
            BLog.printStackTrace(e)
        }
    }
}

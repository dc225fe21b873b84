/*
 * Swaps chosen colours in a bitmap with a RenderScript kernel, and can also stack two bitmaps with
 * a blend mode. recolor parses the source and target colour strings and lets a skin colour replace
 * the "skin" target. It then fills two parallel colour buffers through populateColorStructs,
 * uploads them to the script and runs it over every pixel into a new bitmap. When inputs are
 * missing or RenderScript rejects an argument, the input bitmap is returned.
 */
package com.quadarix.bobbleapp.recolor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.renderscript.Allocation
import android.renderscript.RSIllegalArgumentException
import android.renderscript.RenderScript
import com.quadarix.bobbleapp.util.Logger
import java.io.FileNotFoundException

object BitmapRecolorer {

    private var blendModes = arrayOf(
        PorterDuff.Mode.DARKEN,
        PorterDuff.Mode.DST_ATOP,
        PorterDuff.Mode.DST_OVER,
        PorterDuff.Mode.OVERLAY
    )
    private var defaultBlendMode = PorterDuff.Mode.OVERLAY


    /**
     * Draws img1 and then img2 at the top-left of a new bitmap sized to the larger width and the
     * larger height, so a 100x50 and an 80x120 pair give 100x120. img2 is composited with
     * defaultBlendMode, and the result uses img1's config, or ARGB_8888 when that is null.
     */
    fun overlay(img1: Bitmap, img2: Bitmap) : Bitmap?
    {
        var bmOverlay: Bitmap? = null
        try {
            var width = img1.width
            if (img1.width < img2.width) {
                width = img2.width
            }
            var height = img1.height
            if (img1.height < img2.height) {
                height = img2.height
            }
            bmOverlay = Bitmap.createBitmap(width, height, img1.config ?: Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bmOverlay)
            canvas.drawBitmap(img1, 0f, 0f, null)
            val paint = Paint()
            paint.xfermode = PorterDuffXfermode(defaultBlendMode)
            canvas.drawBitmap(img2, 0f, 0f, paint)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        return bmOverlay
    }

    /**
     * Each value goes through Color.parseColor; an entry that cannot be parsed is logged and left
     * out, and a null map gives an empty result.
     */
    fun parseColors(colors: Map<String, String>?): Map<String, Int> {
        val colorMap = mutableMapOf<String, Int>()
        colors?.entries?.forEach { (key, value) ->
            try {
                colorMap[key] = Color.parseColor(value)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return colorMap
    }

    /**
     * Writes one entry per source colour into both buffers at the same index, keeping only red,
     * green and blue. A key missing from colorsTo maps to its own colour, so from {"hair":
     * #FF0000} and to {} put 255,0,0 at index 0 in both buffers.
     */
    fun populateColorStructs(
        structColorFrom: ColorStructBuffer,
        structColorTo:ColorStructBuffer,
        colorsFrom: Map<String, Int>?,
        colorsTo: Map<String, Int>?
    ) {
        var index = 0
        colorsFrom?.entries?.forEach { (key, colorValue) ->
            val colorFrom = ColorStructBuffer.ColorEntry()
            val colorTo = ColorStructBuffer.ColorEntry()
            colorFrom.index = index
            colorFrom.red = Color.red(colorValue)
            colorFrom.green = Color.green(colorValue)
            colorFrom.blue = Color.blue(colorValue)
            structColorFrom.setEntry(colorFrom, index, false)
            if (colorsTo != null && colorsTo.containsKey(key)) {
                colorTo.index = index
                colorTo.red = Color.red(colorsTo[key]!!)
                colorTo.green = Color.green(colorsTo[key]!!)
                colorTo.blue = Color.blue(colorsTo[key]!!)
            } else {
                colorTo.index = index
                colorTo.red = Color.red(colorValue)
                colorTo.green = Color.green(colorValue)
                colorTo.blue = Color.blue(colorValue)
            }
            structColorTo.setEntry(colorTo, index, false)

            index++
        }
    }

    fun recolor(
        bitmap: Bitmap?,
        colorsFrom: Map<String, String>?,
        colorsTo: Map<String, String>?,
        skinColor: String?, context: Context
    ): Bitmap? {
        val colorFromCount = colorsFrom?.size ?: 0
        val colorToCount = colorsTo?.size ?: 0
        // With nothing to swap or nothing to draw, the input comes back untouched.
        if (colorFromCount < 1 || colorToCount < 1 || bitmap == null) {
            return bitmap
        }
        val rs = RenderScript.create(context)
        val script = ColorBlendScript(rs)
        val start = System.currentTimeMillis()
        val newMapColorTo = colorsTo?.toMutableMap()
        // The skin colour only replaces an existing "skin" target and never adds the key.
        if (newMapColorTo != null && newMapColorTo.containsKey("skin")) {
            if (!skinColor.isNullOrBlank() && newMapColorTo != null) {
                newMapColorTo["skin"] = skinColor
            }
        }
        val colorFromParsedMap = parseColors(colorsFrom)
        val colorToParsedMap = parseColors(newMapColorTo)
        // Fails early on a malformed skin colour
        if (!skinColor.isNullOrBlank()) {
            // parseColors above has already dropped a bad skin value without error, so this is the
            // step that turns it into an exception; the script and context are destroyed first
            // because nothing else frees them on this path.
            try {
                Color.parseColor(skinColor)
            } catch (e: IllegalArgumentException) {
                script.destroy()
                rs.destroy()
                throw e
            }
        }
        try {
            val bmpOverlay = Bitmap.createBitmap(bitmap)
            val inputAllocation = Allocation.createFromBitmap(rs, bitmap)
            val overlayedAllocation = Allocation.createFromBitmap(rs, bmpOverlay)
            // Only parsed source colours are counted, so unparseable entries shrink both buffers
            // and the count the script gets.
            val colorCount = colorFromParsedMap?.size ?: 0
            val structColorFrom = ColorStructBuffer(rs, colorCount)
            val structColorTo = ColorStructBuffer(rs, colorCount)
            populateColorStructs(structColorFrom, structColorTo, colorFromParsedMap, colorToParsedMap)
            val colorListInitializationTime = System.currentTimeMillis()
            // The buffers are bound and uploaded, and the count is set, before the per-pixel pass
            // reads them.
            script.setColorFrom(structColorFrom)
            script.setColorTo(structColorTo)
            structColorFrom.upload()
            structColorTo.upload()
            script.setCount(colorCount)
            script.launch()
            script.forEachPixel(inputAllocation, overlayedAllocation)
            // The kernel writes into the output allocation, and copying it back is what puts the
            // result into bmpOverlay.
            overlayedAllocation.copyTo(bmpOverlay)
            inputAllocation.destroy()
            overlayedAllocation.destroy()
            structColorFrom.allocation.destroy()
            structColorTo.allocation.destroy()
            rs.destroy()
            script.destroy()
            val end = System.currentTimeMillis()
            Logger.log("Render Script", "Render Time ${end - start}")
            Logger.log(
                "Render Script",
                "Render Script Time ${end - colorListInitializationTime}"
            )
            return bmpOverlay
        } catch (e: RSIllegalArgumentException) {
            e.printStackTrace()
        }
        // Reached only after a RenderScript argument error was caught, so the caller gets the
        // unchanged input.
        rs?.destroy()
        script.destroy()
        return bitmap
    }

}

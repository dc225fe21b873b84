/*
 * Recolors mask bitmaps with RenderScript and can overlay one bitmap on another. renderMask parses
 * two maps of named color strings, pairs them into equally indexed tables with fillRenderBuffers,
 * uploads those tables into two ColorMapScript objects and runs MaskBlendScript from an input
 * allocation into an output bitmap. The RenderScript context and script are created per call and
 * destroyed before it returns. overlayBitmaps is independent and blends with the OVERLAY
 * Porter-Duff mode.
 */
package com.quadarix.bobblesdk.content.render.mask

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
import com.quadarix.bobblesdk.core.utils.BLog
import java.io.FileNotFoundException
import java.util.LinkedHashMap

object MaskRenderer {

    private val blendMode = PorterDuff.Mode.OVERLAY

    /**
     * The canvas takes the larger width and the larger height, e.g. 100x50 and 80x120 give
     * 100x120; both images are drawn at the top-left corner and the first image's config is used
     * when it has one.
     */
    fun overlayBitmaps(firstImg: Bitmap, secondImg: Bitmap): Bitmap? {
        return try {
            val bmap = Bitmap.createBitmap(
                if (firstImg.width > secondImg.width) firstImg.width else secondImg.width,
                if (firstImg.height > secondImg.height) firstImg.height else secondImg.height,
                firstImg.config ?: Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bmap)
            canvas.drawBitmap(firstImg, 0f, 0f, null)
            val paint = Paint()
            val porterDuffXfermode = PorterDuffXfermode(blendMode)
            paint.xfermode = porterDuffXfermode
            canvas.drawBitmap(secondImg, 0f, 0f, paint)
            bmap
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Values Color.parseColor rejects are logged and dropped, so the result can be smaller than
     * the input; null gives an empty map. LinkedHashMap keeps input order, which decides the slot
     * indices fillRenderBuffers assigns.
     */
    private fun parseColorMap(map: Map<String, String>?): MutableMap<String, Int> {
        val colorMap = LinkedHashMap<String, Int>()
        map?.entries?.forEach { entry ->
            val key = entry.key
            val colorString = entry.value

            try {
                val color = Color.parseColor(colorString)
                colorMap[key] = color
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        return colorMap
    }

    private fun fillRenderBuffers(
        primaryColorMap: ColorMapScript, secondaryColorMap: ColorMapScript,
        primaryMap: Map<String, Int>?, secondaryMap: Map<String, Int>?
    ) {
        // Slot i in both tables holds the same key, so the tables line up one to one; keys found
        // only in secondaryMap get no slot.
        var index = 0
        primaryMap?.entries?.forEach { entry ->
            val key = entry.key
            val value = entry.value

            val primaryEntry = ColorMapScript.ColorEntry()
            val secondaryEntry = ColorMapScript.ColorEntry()

            primaryEntry.key = index
            primaryEntry.red = Color.red(value)
            primaryEntry.green = Color.green(value)
            primaryEntry.blue = Color.blue(value)
            primaryColorMap.setEntry(primaryEntry, index, false)

            if (secondaryMap != null && secondaryMap.containsKey(key)) {
                secondaryEntry.key = index
                secondaryEntry.red = Color.red(secondaryMap[key]!!)
                secondaryEntry.green = Color.green(secondaryMap[key]!!)
                secondaryEntry.blue = Color.blue(secondaryMap[key]!!)
            } else {
                val newColor = value
                secondaryEntry.key = index
                secondaryEntry.red = Color.red(newColor)
                secondaryEntry.green = Color.green(newColor)
                secondaryEntry.blue = Color.blue(newColor)
            }

            secondaryColorMap.setEntry(secondaryEntry, index, false)
            index++
        }
    }

    fun renderMask(
        context: Context, maskImageBitmap: Bitmap, secondaryColorCode: Map<String, String>?,
        primaryColorCode: Map<String, String>?, skinTone: String?
    ): Bitmap {
        val maskCount = secondaryColorCode?.size ?: 0
        val primaryCount = primaryColorCode?.size ?: 0

        // With either map null or empty there is nothing to map, so the input bitmap itself is
        // returned.
        if (maskCount < 1 || primaryCount < 1) {
            return maskImageBitmap
        }

        val renderScript = RenderScript.create(context)

        val maskBlendScript = MaskBlendScript(renderScript)

        val startTime = System.currentTimeMillis()
        // The map called primary is parsed from secondaryColorCode and the one called secondary
        // from primaryColorCode, so secondaryColorCode supplies the keys and slot order.
        val primaryColorMap = parseColorMap(secondaryColorCode)
        val secondaryColorMap = parseColorMap(primaryColorCode)

        // A valid skinTone overrides the "skin" color, but only takes effect if secondaryColorCode
        // also has a "skin" key, because slots come from that map's keys; an unparsable tone is
        // logged and ignored.
        if (!skinTone.isNullOrEmpty()) {
            try {
                secondaryColorMap["skin"] = Color.parseColor(skinTone)
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        try {
            val outputBitmap: Bitmap
            outputBitmap = Bitmap.createBitmap(maskImageBitmap)

            val input = Allocation.createFromBitmap(renderScript, maskImageBitmap)
            val output = Allocation.createFromBitmap(renderScript, outputBitmap)

            // The size is taken after invalid colors were dropped, so both tables hold exactly the
            // slots fillRenderBuffers writes.
            val count = primaryColorMap.size
            val primary = ColorMapScript(renderScript, count)
            val secondary = ColorMapScript(renderScript, count)
            fillRenderBuffers(primary, secondary, primaryColorMap, secondaryColorMap)

            val startRenderScriptTime = System.currentTimeMillis()
            maskBlendScript.primaryMap = primary
            maskBlendScript.secondaryMap = secondary

            // Entries set earlier reach the scripts only after upload; entryCount tells the blend
            // script how many slots to read, forEach fills the output allocation, and copyTo moves
            // it into outputBitmap.
            primary.uploadEntries()
            secondary.uploadEntries()
            maskBlendScript.entryCount = count
            maskBlendScript.forEach(input, output)
            output.copyTo(outputBitmap)

            // Allocations, the context and the script are released on success, then total time
            // since parsing and time since script setup are logged.
            input.destroy()
            output.destroy()
            primary.allocation.destroy()
            secondary.allocation.destroy()

            renderScript.destroy()

            maskBlendScript.destroy()
            val endTime = System.currentTimeMillis()
            val diff = endTime - startTime
            BLog.d("Render Script", "Render Time $diff")
            val renderScriptDiff = endTime - startRenderScriptTime
            BLog.d("Render Script", "Render Script Time $renderScriptDiff")
            return outputBitmap
        } catch (illegalArgumentException: RSIllegalArgumentException) {
            illegalArgumentException.printStackTrace()
            renderScript?.destroy()
            maskBlendScript.destroy()
            return maskImageBitmap
        }
    }

}

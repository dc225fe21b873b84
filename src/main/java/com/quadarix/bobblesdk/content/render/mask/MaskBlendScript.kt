package com.quadarix.bobblesdk.content.render.mask

import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.RenderScript

/**
 * The mask recolouring kernel: each pixel whose colour is the primary colour of an entry takes
 * that entry's secondary colour, keeping its alpha. Pixels of any other colour are copied as
 * they are. Runs on the CPU over the input allocation's bitmap.
 */
internal class MaskBlendScript(@Suppress("UNUSED_PARAMETER") renderScript: RenderScript) {

    var primaryMap: ColorMapScript? = null
    var secondaryMap: ColorMapScript? = null
    var entryCount: Int = 0

    fun forEach(input: Allocation, output: Allocation) {
        val width = input.type.x
        val height = input.type.y
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        input.copyTo(bitmap)
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        val primary = primaryMap
        val secondary = secondaryMap
        if (primary != null && secondary != null) {
            for (i in pixels.indices) {
                val rgb = pixels[i] and 0xFFFFFF
                for (k in 0 until entryCount) {
                    if (rgbOf(primary.getEntry(k)) == rgb) {
                        pixels[i] = (pixels[i] and 0xFF000000.toInt()) or rgbOf(secondary.getEntry(k))
                        break
                    }
                }
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        output.copyFrom(bitmap)
    }

    private fun rgbOf(entry: ColorMapScript.ColorEntry): Int =
        (entry.red shl 16) or (entry.green shl 8) or entry.blue

    fun destroy() {
        primaryMap = null
        secondaryMap = null
    }
}

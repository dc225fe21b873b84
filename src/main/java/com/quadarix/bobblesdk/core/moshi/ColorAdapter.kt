/*
 * Moshi adapter that converts colour ints, nullable ints and string-keyed maps of colours to and
 * from hex strings. The HexColor or HexColorMap qualifier selects which method applies. The
 * nullable and map variants reuse the same "#%08x" formatting and Color.parseColor parsing, and
 * the maps keep entry order.
 */
package com.quadarix.bobblesdk.core.moshi

import android.graphics.Color
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class ColorAdapter {

    @ToJson
    fun toJson(@HexColor rgb: Int): String {
        // Writes all eight ARGB hex digits in lowercase, so opaque red 0xFFFF0000 (the Int -65536)
        // becomes "#ffff0000".
        return String.format("#%08x", rgb)
    }

    @ToJson
    fun toJson(@HexColor rgb: Int?): String? {
        return rgb?.let { toJson(it) }
    }

    @ToJson
    fun toJson(@HexColorMap rgb: Map<String, Int>?): Map<String, String>? {
        if (rgb == null) {
            return null
        }
        val map = LinkedHashMap<String, String>()
        rgb.forEach { entry ->
            map[entry.key] = String.format("#%08x", entry.value)
        }
        return map
    }

    @FromJson
    @HexColor
    fun fromJson(rgb: String): Int {
        // Throws IllegalArgumentException for any string that Color.parseColor cannot read.
        return Color.parseColor(rgb)
    }

    @FromJson
    @HexColor
    fun fromJsonNullable(rgb: String?): Int? {
        return rgb?.let { fromJson(it) }
    }

    @FromJson
    @HexColorMap
    fun fromJson(rgb: Map<String, String>?): Map<String, Int>? {
        if (rgb == null) {
            return null
        }
        val map = LinkedHashMap<String, Int>()
        rgb.forEach { entry ->
            map[entry.key] = Color.parseColor(entry.value)
        }
        return map
    }

}

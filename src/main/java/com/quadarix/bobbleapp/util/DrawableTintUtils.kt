package com.quadarix.bobbleapp.util

import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.DrawableCompat

/**
 * Tints a drawable in place with one colour.
 */
object DrawableTintUtils {

    @JvmStatic
    fun applyTint(drawable: Drawable, color: Int) {
        DrawableCompat.setTint(DrawableCompat.wrap(drawable).mutate(), color)
    }
}

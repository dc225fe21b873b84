package com.android.inputmethod.keyboard.veve

import java.util.Locale

/**
 * Turns an ad category key into lower-case words separated by spaces.
 */
object AdCategoryFormatter : (String) -> CharSequence {
    override fun invoke(p1: String): CharSequence {
        // Trim runs first, so "_TOY_" keeps its outer spaces: " toy ".
        val string = p1.trim().replace("_", " ").lowercase(Locale.ROOT)
        return string
    }
}

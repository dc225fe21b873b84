/*
 * Lower-cases the text, then capitalizes its first character; for example, "gAMES" becomes
 * "Games".
 */
package com.android.inputmethod.keyboard.veve

import java.util.Locale

object TitleCaseFormatter : (String) -> CharSequence {
    override fun invoke(p1: String): CharSequence {
        val string = p1.lowercase(Locale.ROOT).capitalize(Locale.ROOT)
        return string
    }
}

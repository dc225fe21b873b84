/*
 * Callback that receives the current text of a quick search input.
 */
package com.android.inputmethod.keyboard.veve

interface QuickSearchInputText {
    fun getCurrentText(text : String)
}

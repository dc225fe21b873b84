/*
 * Callback contract for reporting a selected option and the content seen before removal.
 */
package com.android.inputmethod.keyboard.gifAndSticker

interface GifAndStickerOnClickListener {
    fun onOptionClick(optionName : String)
    fun onViewRemoved(visitedContent : Set<String>)
}

package com.android.inputmethod.keyboard.clipboard.interfaces

/** A quick reply row that handles its own taps: the content to send and the reply's id. */
interface ListnerOnTap {
    fun onContentTap(content: String, id: Int)
}

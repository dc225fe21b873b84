package com.android.inputmethod.keyboard.clipboard.interfaces

import com.android.inputmethod.keyboard.clipboard.model.ClipboardModel

/** Taps on a row of the clipboard list: a click pastes it, a selection pins or unpins it. */
interface ClipboardInterface {
    fun itemClick(clipboardModel: ClipboardModel)
    fun itemSelected(clipboardModels: List<Any>, position: Int)
}

package com.android.inputmethod.keyboard.clipboard.interfaces

/** The outcome of the add or edit phrase dialog. */
interface AddOrEditShortcutListener {
    fun onShortcutAdd(shortcut: String)
    fun onShortcutEdit(editId: Long, shortcut: String)
    fun onShortcutCancel()
}

package com.android.inputmethod.keyboard.clipboard.interfaces

/** What the clipboard, phrases and quick reply panels ask of the keyboard. */
interface ShortcutsInterface {
    /** Commits [text], a phrase when [isPhrase], tapped in the panel named by [source]. */
    fun onClickOnShortcut(text: String, isPhrase: Boolean, source: String)
    fun onAddShortcut()
    fun onEditShortcut(id: Long, originalPhrase: String, position: Int)
    fun onKeyboardIconFromCustomViewsClick()
}

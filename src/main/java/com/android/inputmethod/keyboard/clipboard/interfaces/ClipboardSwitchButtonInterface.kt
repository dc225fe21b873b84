package com.android.inputmethod.keyboard.clipboard.interfaces

/** A bottom menu's tab taps; true when the tab named by [menuItem] was switched to. */
interface ClipboardSwitchButtonInterface {
    fun onClickOnClipboardMenu(menuItem: String): Boolean
}

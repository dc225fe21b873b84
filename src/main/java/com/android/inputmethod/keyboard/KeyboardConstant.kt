package com.android.inputmethod.keyboard

/** Keyboard-wide state kept across panel openings. */
object KeyboardConstant {
    /** The tab of the clipboard panel chosen last: "clipboard" or "shortcuts". */
    @JvmStatic
    var LAST_SELECTED_TAB_CLIPBOARD: String = "clipboard"
}

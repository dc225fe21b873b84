package com.android.inputmethod.keyboard.veve

/** The kind of app the keyboard types into, for the quick-search ad variant of each. */
enum class AppType {
    PLAY_STORE, APP_STORE, LAUNCHER, BROWSER
}

package com.android.inputmethod.keyboard.clipboard.model

/** The user's pinned clips and own phrases, as the shortcuts sync sends and receives them. */
data class KeyboardShortcutsModel(var clips: List<String>? = null, var shortcuts: List<String>? = null)

package com.android.inputmethod.keyboard.clipboard.interfaces

/** Marks a quick reply row that handles its own taps. */
interface ListnerOnTap

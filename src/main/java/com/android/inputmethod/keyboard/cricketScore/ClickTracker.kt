/*
 * Holds one click tracker as a type label and its URL.
 */
package com.android.inputmethod.keyboard.cricketScore

data class ClickTracker(
    val type: String,
    val url: String
)

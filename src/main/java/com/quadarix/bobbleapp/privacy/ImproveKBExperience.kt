/*
 * Immutable value of two Boolean flags, default and enableDisplay, compared field by field.
 */
package com.quadarix.bobbleapp.privacy

data class ImproveKBExperience(
    val default: Boolean,
    val enableDisplay: Boolean
)

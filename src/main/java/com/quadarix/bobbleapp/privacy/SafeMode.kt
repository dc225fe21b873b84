/*
 * Same two Boolean fields as ImproveKBExperience, but a separate type that never equals it.
 */
package com.quadarix.bobbleapp.privacy

data class SafeMode(
    val default: Boolean,
    val enableDisplay: Boolean
)

/*
 * Immutable value holding a single Boolean flag, with generated equals, hashCode and copy.
 */
package com.quadarix.bobbleapp.privacy

data class PrivacyPolicy(
    val enableDisplay: Boolean
)

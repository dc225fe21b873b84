/*
 * Immutable value holding one Boolean flag, with generated equals, hashCode and copy.
 */
package com.quadarix.bobbleapp.privacy

data class DeleteLearnedWords(
    val enableDisplay: Boolean
)

/*
 * Immutable value of three non-null strings and one Boolean flag, compared field by field.
 */
package com.quadarix.bobbleapp.privacy

data class DeleteMyData(
    val email: String,
    val enableDisplay: Boolean,
    val message: String,
    val subject: String
)

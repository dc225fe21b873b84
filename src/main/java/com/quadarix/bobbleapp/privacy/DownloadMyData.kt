/*
 * Same four fields as DeleteMyData, but a distinct type, so instances never equal each other.
 */
package com.quadarix.bobbleapp.privacy

data class DownloadMyData(
    val email: String,
    val enableDisplay: Boolean,
    val message: String,
    val subject: String
)

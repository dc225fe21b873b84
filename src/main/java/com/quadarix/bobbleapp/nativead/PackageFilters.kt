/*
 * Gson-mapped lists of blacklisted and whitelisted package names, either of which may be null.
 */
package com.quadarix.bobbleapp.nativead

import com.google.gson.annotations.SerializedName

data class PackageFilters(
    @SerializedName("blacklisted")
    val blacklisted: List<String>?,

    @SerializedName("whitelisted")
    val whitelisted: List<String>?
)

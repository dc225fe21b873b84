/*
 * Holds one campaign ad parsed by Gson, with each property bound to the JSON key in its
 * SerializedName, including an optional nested PackageFilters. bannerURL, ctaText, description and
 * id are private, so outside code cannot read them directly.
 */
package com.quadarix.bobbleapp.nativead

import com.google.gson.annotations.SerializedName

data class CampaignAdModel(

    @SerializedName("bannerURL")
    private val bannerURL: String?,

    @SerializedName("clickURL")
    val clickURL: String?,

    @SerializedName("ctaText")
    private val ctaText: String?,

    @SerializedName("description")
    private val description: String?,

    @SerializedName("iconURL")
    val iconURL: String?,

    @SerializedName("id")
    private val id: Int,

    @SerializedName("packageFilters")
    val packageFilters: PackageFilters?,

    @SerializedName("title")
    val title: String?,

    @SerializedName("appPackageName")
    val appPackageName: String?
)

/*
 * Holds one theme suggestion: an id, a name, preview image URLs for several screen densities, and
 * a type.
 */
package com.quadarix.bobbleapp.api

data class ThemeSuggestionModel(
    val themeId: Int,
    val themeName: String,
    val themePreviewImageHDPIURL: String = "",
    val themePreviewImageORIGINALURL: String = "",
    val themePreviewImageXHDPIURL: String = "",
    val themePreviewImageXXHDPIURL: String = "",
    val themeType: String = ""
)

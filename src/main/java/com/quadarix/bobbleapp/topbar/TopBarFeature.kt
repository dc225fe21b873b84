/*
 * Five top bar feature constants; they carry no data or behavior.
 */
package com.quadarix.bobbleapp.topbar

enum class TopBarFeature {
    BIGMOJI, STICKERS, LOCATION_SHARE, POPTEXT, LANGUAGE_SWITCH
}

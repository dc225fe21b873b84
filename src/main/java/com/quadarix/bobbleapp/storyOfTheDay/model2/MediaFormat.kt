/*
 * Enumerates three media formats; ordinal order is VIDEO, ANIMATED, STATIC.
 */
package com.quadarix.bobbleapp.storyOfTheDay.model2

enum class MediaFormat {
    VIDEO, ANIMATED, STATIC
}

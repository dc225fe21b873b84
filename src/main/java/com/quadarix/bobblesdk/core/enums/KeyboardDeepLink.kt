/*
 * A runtime-retained annotation for Int parameters that take one of its deep-link constants.
 */
package com.quadarix.bobblesdk.core.enums

@Retention(AnnotationRetention.RUNTIME)
annotation class KeyboardDeepLink {
    companion object {
        const val STICKERS = 1
        const val GIFS = 2
    }
}

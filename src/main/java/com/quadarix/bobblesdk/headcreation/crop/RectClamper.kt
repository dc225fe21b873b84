/*
 * Pulls each edge of a rect back inside the bitmap in place, checking the four edges
 * independently; nothing happens when either argument is null.
 */
package com.quadarix.bobblesdk.headcreation.crop

import android.graphics.Bitmap
import android.graphics.RectF

internal object RectClamper {
    @JvmStatic
    fun clampToBounds(bitmap: Bitmap?, rect: RectF?) {
        if (bitmap != null && rect != null) {
            var frameWidth = bitmap.width
            var frameHeight = bitmap.height

            val minimumAvailableSpace = 20

            if (rect.left < 0.0f) {
                rect.left = 0.0f
            }

            // An edge past the far side resets to mid-frame less half of minimumAvailableSpace: a
            // width of 1000 gives left 490.
            if (rect.left > frameWidth) {
                rect.left = ((frameWidth - minimumAvailableSpace) / 2).toFloat()
            }

            if (rect.top < 0.0f) {
                rect.top = 0.0f
            }

            if (rect.top > frameHeight) {
                rect.top = (frameHeight / 2).toFloat()
            }

            // A negative right edge resets to mid-frame rather than to zero.
            if (rect.right < 0.0f) {
                rect.right = (frameWidth / 2).toFloat()
            }

            if (rect.right > frameWidth) {
                rect.right = frameWidth.toFloat()
            }

            if (rect.bottom < 0.0f) {
                rect.bottom = ((frameHeight - minimumAvailableSpace) / 2).toFloat()
            }

            if (rect.bottom > frameHeight) {
                rect.bottom = frameHeight.toFloat()
            }
        }
    }
}

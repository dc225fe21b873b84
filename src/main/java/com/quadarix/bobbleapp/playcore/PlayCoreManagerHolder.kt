/*
 * Holds a single Play Core ReviewManager, which stays null until init creates it from the given
 * context.
 */
package com.quadarix.bobbleapp.playcore

import android.content.Context

object PlayCoreManagerHolder {
    private var manager: com.google.android.play.core.review.ReviewManager? = null
    @JvmStatic
    fun init(context: Context) {
        manager = com.google.android.play.core.review.ReviewManagerFactory.create(context)
    }
}

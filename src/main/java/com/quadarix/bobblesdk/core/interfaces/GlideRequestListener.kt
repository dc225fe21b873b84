/*
 * Adapts Glide's RequestListener into one onComplete(Boolean) callback that receives true when a
 * drawable is ready and false when loading fails.
 */
package com.quadarix.bobblesdk.core.interfaces

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

abstract class GlideRequestListener : RequestListener<Drawable> {

    abstract fun onComplete(success: Boolean)

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        onComplete(false)
        // Both callbacks return false, which leaves Glide's own handling in place, such as
        // updating the target.
        return false
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        onComplete(true)
        return false
    }

}

/*
 * The two-argument form drops shareText and delegates to the one-argument form, which returns
 * null.
 */
package com.quadarix.bobblesdk.content.sdk.interfaces

import android.net.Uri

abstract class StickerShareListener {
    open fun onStickerShare(uri: Uri, shareText: String?): String? {
        return onStickerShare(uri)
    }

    open fun onStickerShare(uri: Uri): String? {
        return null
    }
}

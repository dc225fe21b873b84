package com.android.inputmethod.keyboard.gifMovies.interfaces

import android.net.Uri

/** Hears a movie GIF to share, as a content uri. */
interface GIFViewListener {
    fun onGIFShare(uri: Uri)
}

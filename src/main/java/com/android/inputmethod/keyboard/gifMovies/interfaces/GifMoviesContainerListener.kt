package com.android.inputmethod.keyboard.gifMovies.interfaces

import android.net.Uri

/** Hears a movie GIF that the GIF and sticker panel shares. */
fun interface GifMoviesContainerListener {
    fun onGIFShare(uri: Uri)
}

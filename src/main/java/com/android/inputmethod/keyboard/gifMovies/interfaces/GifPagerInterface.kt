package com.android.inputmethod.keyboard.gifMovies.interfaces

import com.android.inputmethod.keyboard.gifMovies.data.models.gifPackModel.Gif
import com.bumptech.glide.load.resource.gif.GifDrawable

/** Taps on a GIF of a movie GIF pack: it is shared, then kept among the recent ones. */
interface GifPagerInterface {
    fun clickOnGif(gif: GifDrawable)
    fun storeRecentGif(gif: Gif)
}

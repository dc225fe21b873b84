package com.android.inputmethod.keyboard.gifMovies.data.repo

import com.android.inputmethod.keyboard.gifMovies.data.models.MovieGIfDownloaderModel
import com.android.inputmethod.keyboard.gifMovies.data.models.gifPackModel.GifPackModel
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.ANRequest
import com.quadarix.bobbleapp.api.ApiEndPoint
import io.reactivex.Single

/**
 * The movie GIF server calls: the list of packs, a page of a pack's GIFs, and a page of GIFs
 * found for a text. Each runs when subscribed to and fails with the request's error.
 */
object GifMoviesNetworkCalls {
    private const val MOVIE_GIFS_URL = ApiEndPoint.BASE_URL + "/movieGifs"

    private fun <T> fetch(request: ANRequest<*>, type: Class<T>): Single<T> = Single.fromCallable {
        val response = request.executeForObject(type)
        if (!response.isSuccess) throw response.error
        @Suppress("UNCHECKED_CAST")
        response.result as T
    }

    @JvmStatic
    fun getDefaultMoviesGif(): Single<MovieGIfDownloaderModel> =
        fetch(AndroidNetworking.get("$MOVIE_GIFS_URL/packs").build(), MovieGIfDownloaderModel::class.java)

    @JvmStatic
    fun getSearchedMovieGif(text: String, page: Int): Single<GifPackModel> = fetch(
        AndroidNetworking.get("$MOVIE_GIFS_URL/search").addQueryParameter("searchString", text)
            .addQueryParameter("page", page.toString()).build(),
        GifPackModel::class.java
    )

    @JvmStatic
    fun getSearchedMovieGifById(page: Int, packId: Int): Single<GifPackModel> = fetch(
        AndroidNetworking.get("$MOVIE_GIFS_URL/packs/$packId/gifs")
            .addQueryParameter("page", page.toString()).build(),
        GifPackModel::class.java
    )
}

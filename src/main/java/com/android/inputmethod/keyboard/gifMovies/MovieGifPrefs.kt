package com.android.inputmethod.keyboard.gifMovies

import android.content.Context
import android.content.SharedPreferences
import com.quadarix.bobbleapp.BobbleApp

/**
 * The movie GIF panel's settings in "movie_gif_prefs": when and for which language the GIF packs
 * were last fetched, and how often (in seconds) they are fetched again. Setters stage their value
 * on one shared editor until apply().
 */
class MovieGifPrefs private constructor() {
    private val preferences: SharedPreferences = BobbleApp.getInstance()
        .getMigratedPreferences(BobbleApp.getInstance(), "movie_gif_prefs", Context.MODE_PRIVATE)
    private val editor: SharedPreferences.Editor = preferences.edit()

    var lastMovieGifPacksCallTimestamp: Long
        get() = preferences.getLong(LAST_PACKS_CALL, 0)
        set(value) { editor.putLong(LAST_PACKS_CALL, value) }

    var lastMovieGifCategoryLang: String?
        get() = preferences.getString(LAST_CATEGORY_LANG, "")
        set(value) { editor.putString(LAST_CATEGORY_LANG, value) }

    var defaultGifPacksApiRequestInterval: Long
        get() = preferences.getLong(PACKS_REQUEST_INTERVAL, DEFAULT_INTERVAL_SECONDS)
        set(value) { editor.putLong(PACKS_REQUEST_INTERVAL, value) }

    fun apply() = editor.apply()

    companion object {
        private const val LAST_PACKS_CALL = "last_movie_gif_packs_call_timestamp"
        private const val LAST_CATEGORY_LANG = "last_movie_gif_category_lang"
        private const val PACKS_REQUEST_INTERVAL = "default_gif_packs_api_request_interval"
        /** One day. */
        private const val DEFAULT_INTERVAL_SECONDS = 86400L
        private var sInstance: MovieGifPrefs? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): MovieGifPrefs {
            if (sInstance == null) sInstance = MovieGifPrefs()
            return sInstance!!
        }
    }
}

package com.android.inputmethod.keyboard.gifMovies.dao

import com.android.inputmethod.keyboard.gifMovies.data.models.RecentGifMoviesModel

/** Room DAO of the RecentGifMoviesModel table; RecentGifMoviesDao_Impl implements it. */
interface RecentGifMoviesDao {
    fun insertGif(recentGif: RecentGifMoviesModel)

    fun updateTimeStamp(id: String, timestamp: Long)

    /** The GIFs sent after the given time, newest first. */
    fun getRecentGif(since: Long): List<RecentGifMoviesModel>
}

package com.android.inputmethod.keyboard.gifMovies.data.models

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A movie GIF the user sent lately: a row of the RecentGifMoviesModel table. */
@Entity
data class RecentGifMoviesModel(
    @PrimaryKey var id: String,
    var gifUrl: String?,
    var height: Int?,
    var width: Int?
) {
    var gifPackId: Int? = null
    var timestamp: Long = System.currentTimeMillis()
}

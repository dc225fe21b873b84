package com.android.inputmethod.keyboard.gifMovies.data.models

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A movie GIF category kept for the GIF strip: a row of the BuggyLocalModel table. timeStamp holds
 * the category's place in the server's order.
 */
@Entity
data class BuggyLocalModel(var gifText: String?, @PrimaryKey var id: Long, var timeStamp: Long)

/*
 * Declares storage operations on BuggyLocalModel records: batch insert returning Long values,
 * batch delete, a default list and a search by string.
 */
package com.android.inputmethod.keyboard.gifMovies.dao

import com.android.inputmethod.keyboard.gifMovies.data.models.BuggyLocalModel

interface MovieGifDao {
    fun insert(buggyLocalModel: List<BuggyLocalModel>): Array<Long>

    fun delete(deleteItem: List<BuggyLocalModel>)

    fun getDefaultDownloadedGifMovies(): List<BuggyLocalModel>

    fun getSearchedMoviesGifs(searchString: String): List<BuggyLocalModel>
}

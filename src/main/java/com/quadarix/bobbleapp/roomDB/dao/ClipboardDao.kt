/*
 * Room data access for ClipboardModel rows, with SQL assembled from ClipboardData's table and
 * column constants and lists returned newest update first.
 */
package com.quadarix.bobbleapp.roomDB.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.android.inputmethod.keyboard.clipboard.model.ClipboardModel

@Dao
interface ClipboardDao {
    /**
     * REPLACE overwrites a stored row with a conflicting key, and the returned value is the row
     * id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(clipboardModel: ClipboardModel): Long?

    @Query("SELECT * FROM " + ClipboardData.TABLE_NAME + " WHERE " + ClipboardData.fullContent + "=:content order by "+ClipboardData.updateTime)
    fun getByContent(content: String): ClipboardModel?

    @Query("SELECT * FROM " + ClipboardData.TABLE_NAME + " where ("+ ClipboardData.formatTypeColumn+"= 0 or "+ ClipboardData.formatTypeColumn+"= 1 or "+ ClipboardData.formatTypeColumn+"= 2) order by "+ClipboardData.updateTime+" desc")
    fun getAll(): List<ClipboardModel>

    /**
     * Same query as getFavourites: rows whose favourite column equals the flag, newest update
     * first.
     */
    @Query("SELECT * FROM " + ClipboardData.TABLE_NAME + " where "+ClipboardData.isFavColumn+"=:pinned order by "+ClipboardData.updateTime +" desc")
    fun getPinned(pinned:Boolean): List<ClipboardModel>

    /**
     * Matches by primary key and returns the number of rows deleted, 0 if none matched.
     */
    @Delete
    fun delete(clipboardModel: ClipboardModel): Int

    @Query("SELECT * FROM " + ClipboardData.TABLE_NAME + " where "+ClipboardData.isFavColumn+"=:favourite order by "+ClipboardData.updateTime +" desc")
    fun getFavourites(favourite: Boolean): List<ClipboardModel>

    /**
     * Returns the number of rows changed; a model whose key is not stored changes nothing and
     * returns 0.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(clipboardModel: ClipboardModel): Int

    /**
     * Deletes the rows of the given pin state last updated more than maxAge ms before now. A null
     * argument matches no row, so nothing is deleted.
     */
    @Query("DELETE FROM " + ClipboardData.TABLE_NAME + " where :now - "+ClipboardData.updateTime +" > :maxAge and "+ClipboardData.isFavColumn+"=:pinned")
    fun deleteBetween(now: Long?, maxAge: Long?,pinned:Boolean?): Int
}

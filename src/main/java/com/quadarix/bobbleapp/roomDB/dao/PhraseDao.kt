/*
 * Room access for PhraseModel rows: insert, lookup by title or id, a full list ordered by count
 * ascending, delete and update.
 */
package com.quadarix.bobbleapp.roomDB.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.android.inputmethod.keyboard.clipboard.model.PhraseModel

@Dao
interface PhraseDao {
    /**
     * REPLACE overwrites a stored row with a conflicting key and returns the row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(phrase: PhraseModel): Long?
    
    @Query("SELECT * FROM " + PhraseModelData.TABLE_NAME + " WHERE " + PhraseModelData.title + "=:text")
    fun getByText(text: String): PhraseModel?

    @Query("SELECT * FROM " + PhraseModelData.TABLE_NAME + " where id=:id")
    fun getById(id: Long): PhraseModel?
    
    @Query("SELECT * FROM " + PhraseModelData.TABLE_NAME + " order by "+PhraseModelData.count +" ASC")
    fun getAll(): List<PhraseModel>
    
    @Delete
    fun delete(phrase: PhraseModel): Int
    
    /**
     * Returns the number of rows updated, 0 when the phrase's key is not stored.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(phrase: PhraseModel): Int
}

/*
 * Room access for the theme_prompts table. Insert, delete and update return RxJava Completables,
 * while the other methods run synchronously on the calling thread.
 */
package com.quadarix.bobbleapp.roomDB.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.quadarix.bobbleapp.model.ThemePrompts

import io.reactivex.Completable

@Dao
interface ThemePromptsDao {
    /**
     * Nothing is written until the returned Completable is subscribed to.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(prompt: ThemePrompts): Completable

    /**
     * Each prompt whose key is already stored replaces the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(prompts: List<ThemePrompts>)

    @Delete
    fun delete(prompt: ThemePrompts): Completable

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(prompt: ThemePrompts): Completable

    @Query("DELETE FROM theme_prompts")
    fun deleteAll()

    @Query("SELECT * FROM theme_prompts")
    fun getAll(): List<ThemePrompts>

    /**
     * Deletes the prompts whose id is not among the given ones.
     */
    @Query("DELETE FROM theme_prompts WHERE id NOT IN (:ids)")
    fun removeUnused(ids: List<Int>)
}

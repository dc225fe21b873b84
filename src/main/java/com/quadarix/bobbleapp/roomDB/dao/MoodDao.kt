/*
 * Room access for mood rows: insert with replace on key conflict, and a read by calendar-date
 * range.
 */
package com.quadarix.bobbleapp.roomDB.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.quadarix.bobbleapp.roomDB.model.MoodData

import java.util.Date

@Dao
interface MoodDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(mood: MoodData)

    /**
     * timestamp is in ms, so /1000 gives the seconds that date() expects: 86400000 becomes
     * '1970-01-02' in UTC, and BETWEEN includes both bounds.
     */
    @Query("SELECT * FROM " + MoodData.TABLE_NAME + " where date("+ MoodData.timestampColumn+"/1000, 'unixepoch') between :start and :end")
    fun getMoodsBetween(start: Date, end: Date): List<MoodData>

}

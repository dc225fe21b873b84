package com.quadarix.bobbleapp.roomDB.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = MoodData.TABLE_NAME)
data class MoodData (
    @ColumnInfo(name = countColumn)
    var count:Int,
    @ColumnInfo(name = typeColumn)
    var type: MoodType
    ){
    /**
     * The value 0 leaves the id for Room to assign on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id:Long=0

    /**
     * Set when the object is built, not when it is inserted; setTimestamp moves it to the current
     * time.
     */
    @ColumnInfo(name = timestampColumn)
    var timestamp:Long =System.currentTimeMillis()

    /** Resets the timestamp to the current time. */
    fun setTimestamp()
    {
        timestamp = System.currentTimeMillis();
    }

    /**
     * These names are also used in MoodDao's SQL, so renaming a column means changing both places
     * together.
     */
    companion object {
        const val TABLE_NAME = "mood_table"
        const val timestampColumn = "timestamp"
        const val typeColumn = "type"
        const val countColumn = "count"
    }
}

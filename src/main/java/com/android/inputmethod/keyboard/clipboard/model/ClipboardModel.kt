package com.android.inputmethod.keyboard.clipboard.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A copied text kept in the clipboard panel: a row of the ClipboardModel table. isMarked pins it;
 * temp holds its format type.
 */
@Entity
data class ClipboardModel(var clipboard: String, var isMarked: Boolean) {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    var timestamp: Long = System.currentTimeMillis()
    var temp: Int = 0

    fun setTimestamp() {
        timestamp = System.currentTimeMillis()
    }
}

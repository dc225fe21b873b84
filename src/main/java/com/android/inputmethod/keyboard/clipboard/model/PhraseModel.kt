package com.android.inputmethod.keyboard.clipboard.model

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * A saved phrase of the phrases panel: a row of the PhraseModel table. isDefault marks the phrases
 * the app ships; isLocal the entry that shares the user's location (not stored); temp holds the
 * row's selection state in the panel.
 */
@Entity
data class PhraseModel(var phrase: String) {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    var temp: Int = 0
    var timestamp: Long? = System.currentTimeMillis()
    var isDefault: Boolean = false
    @Ignore
    var isLocal: Boolean = false

    fun setTimestamp() {
        timestamp = System.currentTimeMillis()
    }
}

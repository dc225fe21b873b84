package com.android.inputmethod.keyboard.clipboard.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A saved phrase of the phrases panel: a row of the PhraseModel table. isDefault marks the phrases
 * the app ships; temp holds the row's selection state in the panel.
 */
@Entity
data class PhraseModel(var phrase: String) {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    var temp: Int = 0
    var timestamp: Long? = System.currentTimeMillis()
    var isDefault: Boolean = false

    fun setTimestamp() {
        timestamp = System.currentTimeMillis()
    }
}

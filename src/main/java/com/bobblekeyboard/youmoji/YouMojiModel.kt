package com.bobblekeyboard.youmoji

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A YouMoji made from the camera: a row of the YouMojiModel table, its image at path. */
@Entity
data class YouMojiModel(var path: String?, var filterName: String?, var mode: String?) {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    var timeStamp: Long = System.currentTimeMillis()
}

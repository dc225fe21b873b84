/*
 * Room converters store HeadSource and SyncStatus enums as their constant names and map stored
 * names back.
 */
package com.quadarix.bobblesdk.headcreation.database

import androidx.room.TypeConverter
import com.quadarix.bobblesdk.core.model.HeadSource
import com.quadarix.bobblesdk.headcreation.model.db.SyncStatus

/**
 * Class for type conversion
 */

class Converters {
    //headSource
    @TypeConverter
    fun fromHeadSource(headSource: HeadSource): String {
        return headSource.name
    }

    @TypeConverter
    fun toHeadSource(name: String): HeadSource {
        // valueOf throws IllegalArgumentException for a name matching no constant, so renamed
        // constants break reading older rows.
        return HeadSource.valueOf(name)
    }

    //Sync Status
    @TypeConverter
    fun fromSyncStatus(syncStatus: SyncStatus): String {
        return syncStatus.name
    }

    @TypeConverter
    fun toSyncStatus(name: String): SyncStatus {
        return SyncStatus.valueOf(name)
    }
}

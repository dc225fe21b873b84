/*
 * Room type converters that turn Dates into epoch-millisecond Longs, and string maps or string
 * lists into Gson JSON text through BobbleCoreSDK.getGson(), and back again.
 */
package com.quadarix.bobblesdk.core.room

import androidx.room.TypeConverter
import com.google.gson.reflect.TypeToken
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.It
import java.util.Date
import java.util.HashMap

class GeneralConverters {

    @TypeConverter
    fun fromTimestamp(value: Long?): Date? {
        return value?.let { Date(it) }
    }

    @TypeConverter
    fun dateToTimestamp(date: Date?): Long? {
        return date?.time
    }

    @TypeConverter
    fun hashMapToString(hashMap: HashMap<String, String>?): String {
        // A null map is stored as "" rather than as JSON text.
        if (hashMap == null) return ""
        return BobbleCoreSDK.getGson().toJson(hashMap)
    }

    @TypeConverter
    fun stringToHashMap(string: String?): HashMap<String, String> {
        // Strings flagged by It.isEmpty give a new empty map instead of being parsed by Gson.
        if(It.isEmpty(string))
            return HashMap()
        // The anonymous TypeToken subclass keeps the HashMap<String, String> type arguments, which
        // erasure would otherwise drop.
        return BobbleCoreSDK.getGson().fromJson(string, object : TypeToken<HashMap<String, String>>(){}.type)
    }

    @TypeConverter
    fun listOfStringToString(list: List<String>?): String {
        if (list == null) return ""
        return BobbleCoreSDK.getGson().toJson(list)
    }

    @TypeConverter
    fun stringToListOfString(string: String?): MutableList<String> {
        if(It.isEmpty(string))
            return mutableListOf()
        // Same TypeToken approach; the List that Gson parses is returned as the MutableList.
        return BobbleCoreSDK.getGson().fromJson(string, object : TypeToken<List<String>>(){}.type)
    }
}

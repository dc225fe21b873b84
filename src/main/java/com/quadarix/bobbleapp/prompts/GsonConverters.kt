/*
 * Converts a mood enum, dates, string maps, impression-tracker lists and string lists to and from
 * storable strings or numbers, using the app-wide Gson instance for every JSON case. Each
 * collection pair handles absence the same way: null going out becomes an empty string, and null
 * or empty text coming back becomes an empty collection rather than null.
 */
package com.quadarix.bobbleapp.prompts

import com.google.gson.reflect.TypeToken
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.model.ImpressionTracker
import com.quadarix.bobbleapp.roomDB.model.MoodType
import com.quadarix.bobbleapp.util.StringUtils2
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

class GsonConverters {

    // --- MoodType (Enum) ---
    fun moodToString(mood: MoodType): String {
        return mood.name
    }

    fun moodFromString(mood: String): MoodType {
        // valueOf throws IllegalArgumentException for any text that is not exactly a MoodType
        // constant name, so stored values must come from moodToString.
        return MoodType.valueOf(mood)
    }

    // --- Date ---
    fun dateToMillis(date: Date?): Long? {
        return date?.time
    }

    // --- HashMap<String,String> ---
    fun stringMapToJson(map: HashMap<String, String>?): String {
        return if (map == null) "" else BobbleApp.getInstance().gson.toJson(map)
    }

    fun jsonToStringMap(json: String?): HashMap<String, String> {
        if (StringUtils2.isNullOrEmpty(json)) return HashMap()
        // The anonymous TypeToken subclass keeps the generic element types at runtime, so Gson
        // builds string keys and values instead of guessing types from the JSON.
        return BobbleApp.getInstance().gson.fromJson(json, object : TypeToken<HashMap<String, String>>() {}.type)
    }

    // --- List<ImpressionTracker> ---
    fun impressionTrackersToJson(list: List<ImpressionTracker>?): String {
        return if (list == null) "" else BobbleApp.getInstance().gson.toJson(list)
    }

    fun jsonToImpressionTrackers(json: String?): List<ImpressionTracker> {
        if (StringUtils2.isNullOrEmpty(json)) return ArrayList()
        return BobbleApp.getInstance().gson.fromJson(json, object : TypeToken<List<ImpressionTracker>>() {}.type)
    }

    // --- List<String> ---
    fun stringListToJson(list: List<String>?): String {
        return if (list == null) "" else BobbleApp.getInstance().gson.toJson(list)
    }

    fun jsonToStringList(json: String?): List<String> {
        if (StringUtils2.isNullOrEmpty(json)) return ArrayList()
        return BobbleApp.getInstance().gson.fromJson(json, object : TypeToken<List<String>>() {}.type)
    }
}

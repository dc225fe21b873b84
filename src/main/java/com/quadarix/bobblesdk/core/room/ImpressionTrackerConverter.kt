/*
 * Room converter that stores a mutable list of Tracker objects as Gson JSON text and rebuilds it.
 * A null list is written as "", and strings flagged by It.isEmpty read back as an empty list.
 */
package com.quadarix.bobblesdk.core.room

import androidx.room.TypeConverter
import com.google.gson.reflect.TypeToken
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.bobblesdk.core.utils.It

class ImpressionTrackerConverter
{
    @TypeConverter
    fun impressionTrackerToString(tracker:MutableList<Tracker>?):String
    {
        if (tracker == null) return ""
        return BobbleCoreSDK.getGson().toJson(tracker)
    }

    @TypeConverter
    fun stringToImpressionTracker(string:String?):MutableList<Tracker>
    {
        if(It.isEmpty(string))
            return mutableListOf()
        // The TypeToken carries the Tracker element type, so Gson builds Tracker objects rather
        // than plain maps.
        return BobbleCoreSDK.getGson().fromJson(string, object : TypeToken<List<Tracker?>?>(){}.type)
    }
}

package com.quadarix.bobbleapp.stats

import com.quadarix.bobbleapp.roomDB.BobbleRoomDB
import com.quadarix.bobbleapp.roomDB.model.MoodData
import com.quadarix.bobbleapp.util.AppUtils
import java.util.Calendar

object MoodStats {

    /**
     * @param allTime when false, the range starts 7 days before today
     * @return list of moodData from the start of the chosen day until now
     */
    @JvmOverloads
    fun fetchMoods(allTime: Boolean = true): List<MoodData> {
        //first date of display which would be end of stats date
        val today = Calendar.getInstance()
        val todayDate = today.time
        //for calculating a week date from today
        val cal = Calendar.getInstance()
        //Peeking a week date
        if (!allTime) {
            // For example, on the 10th this moves the start back to the 3rd; the time of day is
            // cleared on the next line.
            cal.add(Calendar.DAY_OF_MONTH, -7)
        } else {
            cal.timeInMillis = 0
        }
        // The lower bound drops the time of day; the upper bound keeps the current moment, so
        // moods recorded earlier today are included.
        return BobbleRoomDB.getInstance().moodDao().getMoodsBetween(AppUtils.removeTime(cal.time), todayDate)
    }


}

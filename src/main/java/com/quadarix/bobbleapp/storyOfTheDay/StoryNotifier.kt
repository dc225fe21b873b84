/*
 * Posts the story-of-the-day notification when three gates all pass: storage access, enough time
 * since the last display, and StatsCardLoader agreeing a story should be shown. When they pass, it
 * records the current time in seconds and sends a category and type bundle through
 * NotificationUtils. Any exception is printed and swallowed.
 */
package com.quadarix.bobbleapp.storyOfTheDay

import android.content.Context
import android.os.Bundle
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.prefs.StatsPrefs
import com.quadarix.bobbleapp.stats.StatsCardLoader
import com.quadarix.bobbleapp.util.NotificationUtils
import com.quadarix.bobbleapp.util.ShareUtils2
import java.util.concurrent.TimeUnit

object StoryNotifier {

    fun showStoryNotification(context: Context) {
        try {
            val pref = StatsPrefs.getInstance()
            val nowInSec = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
            val lastNotificationDisplayTime = pref.storyOfTheDayLastNotificationDisplay
            if (!ShareUtils2.isStorageAllowed(context)) {
                return
            }

            // A stored value of 0 means no notification has been shown yet. Times are in seconds,
            // so with an interval of 86400 and a diff of 3600 the method returns.
            if (lastNotificationDisplayTime > 0) {
                val diff = nowInSec - lastNotificationDisplayTime
                if (diff < pref.storyOfTheDayNotificationDisplayInterval) {
                    return
                }
            }

            if (!StatsCardLoader.shouldShowStoryOfTheDay()) {
                return
            }

            // The time is saved before the message is handled, so the interval applies even if
            // posting then fails.
            pref.storyOfTheDayLastNotificationDisplay = nowInSec
            val bundle = Bundle()
            bundle.putString("category", "StoryOfTheDayNotification")
            bundle.putString("type", "StoryOfTheDay")
            NotificationUtils.handleMessage(BobbleApp.getInstance(), bundle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

package com.bobblekeyboard.moments.events

import com.quadarix.bobbleapp.analytics.EventTracker
import org.json.JSONObject

/** Logs the taps on the YouMoji icon of the suggestion strip. */
object MomentsEvents {
    @JvmStatic
    fun logYouMojiIconTap(packageName: String?) {
        EventTracker.getInstance().logEventWithTime(
            "keyboard view", "feature", "clicked_youmoji_icon",
            JSONObject().put("package_name", packageName).toString(), System.currentTimeMillis() / 1000
        )
    }
}

/*
 * Builds app-update analytics events and logs each one locally through EventTracker's builder.
 * Every event carries the fixed current_app_version constant and the app_update feature tag. The
 * two popup events take is_forceful from the caller, while trackAppUpdated reads it from the
 * update type stored in AppPreferences.
 */
package com.quadarix.bobbleapp.analytics2

import com.quadarix.bobbleapp.analytics.EventTracker
import com.quadarix.bobbleapp.prefs.AppPreferences

object AppUpdateTracker {

    @JvmStatic
    fun trackUpdatePopupViewed(isForceful: Int) {
        EventTracker.newBuilder()
            .subject(null)
            .screen("app_update_popup")
            .event("popup_viewed")
            .feature("app_update")
            .put("current_app_version", 6270522)
            .put("is_forceful", isForceful)
            .logLocal()

    }

    /**
     * The action string is sent unchanged in the action field, so the caller decides which values
     * it can take.
     */
    @JvmStatic
    fun trackUpdatePopupClicked(action: String, isForceful: Int) {
        EventTracker.newBuilder()
            .subject(null)
            .screen("app_update_popup")
            .event("popup_clicked")
            .feature("app_update")
            .put("current_app_version", 6270522)
            .put("is_forceful", isForceful)
            .put("action", action)
            .logLocal()
    }
    @JvmStatic
    fun trackAppUpdated(previousVersion:Long,success:Boolean){
        // is_forceful is read from preferences when the event is logged and widened to Long. It
        // reports the stored update type, not an argument, and it is logged on the app_home screen
        // rather than the popup screen.
        EventTracker.newBuilder()
            .subject(null)
            .screen("app_home")
            .event("app_updated")
            .feature("app_update")
            .put("previous_app_version", previousVersion)
            .put("current_app_version", 6270522)
            .put("success", success)
            .put("is_forceful", AppPreferences.getInstance().getAppUpdateType().toLong())
            .logLocal()
    }
}

/*
 * Each public method packs its arguments into a JSON object and passes it to log under its own
 * action name. org.json's put removes a key whose value is null, so a null package name, id or
 * category is left out of the params.
 */
package com.bobblekeyboard.moments.events

import com.quadarix.bobbleapp.analytics.EventTracker
import org.json.JSONObject

/** Logs the moments camera and YouMoji events, "feature" as the category, time in seconds. */
object MomentsTracker {

    /**
     * Whole seconds: integer division of the milliseconds by 1000 truncates.
     */
    private fun log(action: String, params: JSONObject) {
        EventTracker.getInstance().logEventWithTime(
            "moments", "feature", action, params.toString(), System.currentTimeMillis() / 1000
        )
    }

    /**
     * JvmOverloads gives Java callers a one-argument form that logs the session as -1.
     */
    @JvmStatic
    @JvmOverloads
    fun trackOpen(packageName: String?, keyboardSession: Int = -1) =
        log("opened_moments", JSONObject().put("package_name", packageName).put("kb_session", keyboardSession))

    @JvmStatic
    fun trackPromptDisplayed(packageName: String?, keyboardSession: Int) =
        log("youmoji_prompt_displayed", JSONObject().put("package_name", packageName).put("kb_session", keyboardSession))

    @JvmStatic
    fun logShare(source: String, contentId: String?, packageName: String?, category: String?) = log(
        "shared_youmoji",
        JSONObject().put("source", source).put("content_id", contentId).put("package_name", packageName).put("category", category)
    )

    @JvmStatic
    fun logAddYouMojiTap(packageName: String?) =
        log("clicked_add_youmoji", JSONObject().put("package_name", packageName))
}

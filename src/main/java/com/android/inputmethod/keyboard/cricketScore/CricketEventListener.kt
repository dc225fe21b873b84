/*
 * Builds and sends analytics events for the cricket score bar shown in the keyboard. Each public
 * method turns a Match and any extra arguments into a flat org.json payload. It adds the
 * keyboard's package name and the shared session id, then hands the serialized string to
 * EventTracker.logEventAt under "kb_home" and "Cricket score bar", with the current wall-clock
 * time. The object keeps no state, so calls can come in any order and repeat freely; each call
 * reads the session id and package name at the moment it runs. Most methods swallow any exception
 * so a logging failure never reaches the caller.
 */
package com.android.inputmethod.keyboard.cricketScore

import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.quadarix.bobbleapp.analytics.EventTracker
import com.quadarix.bobbleapp.model.CricketMatch.Match
import com.quadarix.bobbleapp.services.BobbleKeyboard
import com.quadarix.bobbleapp.util.AppConstants2.Count

import org.json.JSONException
import org.json.JSONObject

/**
 * Stateless singleton, so callers invoke CricketEventListener.method(...) directly without
 * creating or sharing an instance.
 */
object CricketEventListener {

    /**
     * Logs that an event sticker was shown for currentMatch; team ids, season, match id, sticker
     * event and brand campaign go into the payload.
     */
    fun onEventStickerDisplayed(currentMatch: Match) {
        try {
            val eventData = JSONObject()
            eventData.put("team1", currentMatch.teamOne.id)
            eventData.put("team2", currentMatch.teamTwo.id)
            eventData.put("tournament", currentMatch.seasonName)
            eventData.put("match_id", currentMatch.id)
            // org.json drops a key whose value is null, so when stickerEvent is null the payload
            // has no match_event field at all rather than a null one.
            eventData.put("match_event", currentMatch.stickerEvent?.event)
            eventData.put("session_id", BobbleKeyboard.sessionId)
            // Unlike match_event, the campaign id falls back to an empty string, so the key is
            // always present; with no sticker event the payload carries "brand_campaign_id": "".
            eventData.put("brand_campaign_id", currentMatch.stickerEvent?.brandCampaignId ?: "")
            // The two sticker methods and the two brand methods read currentPackageName, while the
            // methods from logScoreBarShownEvent down read packageName.
            eventData.put("package_name", KeyboardSwitcher.getInstance().currentPackageName)
            EventTracker.getInstance().logEventAt("kb_home", "Cricket score bar", "cricket_score_event_sticker_displayed", eventData.toString(), System.currentTimeMillis(), Count.THREE)
        } catch (ignored: Exception) {
        }

    }

    /**
     * Same payload as onEventStickerDisplayed and only the event name differs, so keep the two in
     * step when adding fields.
     */
    fun onEventStickerShared(currentMatch: Match) {
        try {
            val eventData = JSONObject()
            eventData.put("team1", currentMatch.teamOne.id)
            eventData.put("team2", currentMatch.teamTwo.id)
            eventData.put("tournament", currentMatch.seasonName)
            eventData.put("match_id", currentMatch.id)
            eventData.put("match_event", currentMatch.stickerEvent?.event)
            eventData.put("session_id", BobbleKeyboard.sessionId)
            eventData.put("brand_campaign_id", currentMatch.stickerEvent?.brandCampaignId ?: "")
            eventData.put("package_name", KeyboardSwitcher.getInstance().currentPackageName)
            EventTracker.getInstance().logEventAt("kb_home", "Cricket score bar", "cricket_score_event_sticker_shared", eventData.toString(), System.currentTimeMillis(), Count.THREE)
        } catch (ignored: Exception) {
        }

    }

    /**
     * The placement type and campaign id come from the caller rather than from the match's sticker
     * event, so brandId is logged exactly as given, including an empty string.
     */
    fun onBrandStickerDisplayed(currentMatch: Match, brandType: String, brandId: String) {
        try {
            val eventData = JSONObject()
            eventData.put("team1", currentMatch.teamOne.id)
            eventData.put("team2", currentMatch.teamTwo.id)
            eventData.put("tournament", currentMatch.seasonName)
            eventData.put("match_id", currentMatch.id)
            eventData.put("package_name", KeyboardSwitcher.getInstance().currentPackageName)
            eventData.put("placement_type", brandType)
            eventData.put("session_id", BobbleKeyboard.sessionId)
            eventData.put("brand_campaign_id", brandId)
            EventTracker.getInstance().logEventAt("kb_home", "Cricket score bar", "cricket_score_brand_campaign_displayed", eventData.toString(), System.currentTimeMillis(), Count.THREE)
        } catch (ignored: Exception) {
        }

    }

    /**
     * Identical payload to onBrandStickerDisplayed, logged as a click instead of a display.
     */
    fun onBrandStickerClicked(currentMatch: Match, brandType: String, brandId: String) {
        try {
            val eventData = JSONObject()
            eventData.put("team1", currentMatch.teamOne.id)
            eventData.put("team2", currentMatch.teamTwo.id)
            eventData.put("tournament", currentMatch.seasonName)
            eventData.put("match_id", currentMatch.id)
            eventData.put("package_name", KeyboardSwitcher.getInstance().currentPackageName)
            eventData.put("placement_type", brandType)
            eventData.put("session_id", BobbleKeyboard.sessionId)
            eventData.put("brand_campaign_id", brandId)
            EventTracker.getInstance().logEventAt("kb_home", "Cricket score bar", "cricket_score_brand_campaign_clicked", eventData.toString(), System.currentTimeMillis(), Count.THREE)
        } catch (ignored: Exception) {
        }

    }

    /**
     * Adds match_status_code to the usual match fields; no brand or sticker data is sent.
     */
    fun logScoreBarShownEvent(match: Match) {
        try {
            val eventData = JSONObject()
            eventData.put("team1", match.teamOne.id)
            eventData.put("team2", match.teamTwo.id)
            eventData.put("tournament", match.seasonName)
            eventData.put("match_id", match.id)
            eventData.put("package_name", KeyboardSwitcher.getInstance().packageName)
            eventData.put("match_status_code", match.matchStatusCode)
            eventData.put("session_id", BobbleKeyboard.sessionId)
            EventTracker.getInstance().logEventAt("kb_home", "Cricket score bar", "cricket_score_bar_displayed", eventData.toString(), System.currentTimeMillis(), Count.THREE)
        } catch (ignored: JSONException) {
            // Only JSONException is caught here and its stack trace printed; any other exception
            // thrown while building or logging propagates to the caller, unlike most methods in
            // this object.
            ignored.printStackTrace()
        }

    }

    /**
     * Logs a tap on the remove button with the match status and a derived score_type.
     */
    fun logRemoveButtonClicked(currentMatch: Match) {
        try {
            val eventData = JSONObject()
            eventData.put("team1", currentMatch.teamOne.id)
            eventData.put("team2", currentMatch.teamTwo.id)
            eventData.put("match_id", currentMatch.id)
            eventData.put("package_name", KeyboardSwitcher.getInstance().packageName)
            eventData.put("match_status_code", currentMatch.matchStatusCode)
            eventData.put("session_id", BobbleKeyboard.sessionId)
            eventData.put("tournament", currentMatch.seasonName)
            // score_type comes from a case-insensitive compare with "completed": a status of
            // "Completed" gives "match_result", while "live" or any other text gives "live_score".
            // The same expression appears in the hide and share methods.
            eventData.put("score_type", if (currentMatch.matchStatusCode.equals("completed", ignoreCase = true)) "match_result" else "live_score")
            EventTracker.getInstance().logEventAt("kb_home", "Cricket score bar", "cricket_score_bar_remove_clicked", eventData.toString(), System.currentTimeMillis(), Count.THREE)
        } catch (ignored: Exception) {
        }

    }

    /**
     * Logs use of the score bar's left slider; the payload matches logScoreBarShownEvent.
     */
    fun logUserOpenOptions(currentMatch: Match) {
        try {
            val eventData = JSONObject()
            eventData.put("team1", currentMatch.teamOne.id)
            eventData.put("team2", currentMatch.teamTwo.id)
            eventData.put("tournament", currentMatch.seasonName)
            eventData.put("match_id", currentMatch.id)
            eventData.put("package_name", KeyboardSwitcher.getInstance().packageName)
            eventData.put("match_status_code", currentMatch.matchStatusCode)
            eventData.put("session_id", BobbleKeyboard.sessionId)
            EventTracker.getInstance().logEventAt("kb_home", "Cricket score bar", "cricket_score_bar_left_slider_used", eventData.toString(), System.currentTimeMillis(), Count.THREE)
        } catch (ignored: Exception) {
        }

    }

    /**
     * The payload holds the caller's counter with the package name and session id, and no match
     * fields.
     */
    fun onScoreCardEducationShown(currentMatch: Match, counter: Long) {
        try {
            var eventData = JSONObject()
            eventData.put("counter", counter)
            eventData.put("package_name", KeyboardSwitcher.getInstance().packageName)
            eventData.put("session_id", BobbleKeyboard.sessionId)
            EventTracker.getInstance().logEventAt("kb_home", "Cricket score bar", "cricket_score_bar_popup_displayed", eventData.toString(), System.currentTimeMillis(), Count.THREE)
        } catch (ignored: Exception) {
        }

    }

    /**
     * Builds one nested object per match so both sets of team, season, id and status fields can
     * reuse the same key names without clashing.
     */
    fun logMatchChangeEvent(previous: Match, current: Match) {
        try {
            val eventDataOld = JSONObject()
            eventDataOld.put("team1", previous.teamOne.id)
            eventDataOld.put("team2", previous.teamTwo.id)
            eventDataOld.put("tournament", previous.seasonName)
            eventDataOld.put("match_id", previous.id)
            eventDataOld.put("match_status_code", previous.matchStatusCode)
            val eventDataNew = JSONObject()
            eventDataNew.put("team1", current.teamOne.id)
            eventDataNew.put("team2", current.teamTwo.id)
            eventDataNew.put("tournament", current.seasonName)
            eventDataNew.put("match_id", current.id)
            eventDataNew.put("match_status_code", current.matchStatusCode)
            // package_name and session_id sit only at the top level, not inside previous or
            // current, e.g. {"previous": {...}, "current": {...}, "package_name": ...,
            // "session_id": ...}.
            val mergedJson = JSONObject()
            mergedJson.put("previous", eventDataOld)
            mergedJson.put("current", eventDataNew)
            mergedJson.put("package_name", KeyboardSwitcher.getInstance().packageName)
            mergedJson.put("session_id", BobbleKeyboard.sessionId)
            EventTracker.getInstance().logEventAt("kb_home", "Cricket score bar", "cricket_score_bar_switch_match_clicked", mergedJson.toString(), System.currentTimeMillis(), Count.THREE)
        } catch (ignored: Exception) {
        }

    }

    /**
     * Logs why the score card popup was closed; dismissReason is sent verbatim and no match data
     * is included.
     */
    fun scoreCardDismissReason(dismissReason: String) {
        try {
            val eventData = JSONObject()
            eventData.put("dismiss_reason", dismissReason)
            eventData.put("package_name", KeyboardSwitcher.getInstance().packageName)
            eventData.put("session_id", BobbleKeyboard.sessionId)
            EventTracker.getInstance().logEventAt("kb_home", "Cricket score bar", "cricket_score_bar_popup_dismissed", eventData.toString(), System.currentTimeMillis(), Count.THREE)
        } catch (ignored: Exception) {
        }

    }

    /**
     * The payload carries only package name and session id, with no fields taken from
     * currentMatch.
     */
    fun onScorebarTurnOnClick(currentMatch: Match) {
        try {
            val eventData = JSONObject()
            eventData.put("package_name", KeyboardSwitcher.getInstance().packageName)
            eventData.put("session_id", BobbleKeyboard.sessionId)
            EventTracker.getInstance().logEventAt("kb_home", "Cricket score bar", "cricket_score_bar_turn_on_clicked", eventData.toString(), System.currentTimeMillis(), Count.THREE)
        } catch (ignored: Exception) {
        }

    }

    /**
     * counter is stored from an Int here, while onScoreCardEducationShown sends a Long under the
     * same key.
     */
    fun onScorebarTutorialIconDisplayed(brandId: String, count: Int) {
        try {
            val eventData = JSONObject()
            eventData.put("package_name", KeyboardSwitcher.getInstance().packageName)
            eventData.put("session_id", BobbleKeyboard.sessionId)
            eventData.put("brand_campaign_id", brandId)
            eventData.put("counter", count)
            EventTracker.getInstance().logEventAt("kb_home", "Cricket score bar", "cricket_score_bar_popup_icon_displayed", eventData.toString(), System.currentTimeMillis(), Count.THREE)
        } catch (ignored: Exception) {
        }

    }

    /**
     * Logs which hide option was picked; besides the match fields and score_type, the all flag
     * decides the preference value.
     */
    fun logHideUiOptionsClicked(currentMatch: Match, all: Boolean) {
        try {
            val eventData = JSONObject()
            eventData.put("team1", currentMatch.teamOne.id)
            eventData.put("team2", currentMatch.teamTwo.id)
            eventData.put("tournament", currentMatch.seasonName)
            // all = true logs "completely", false logs "current_match".
            eventData.put("preference", if (all) "completely" else "current_match")
            eventData.put("match_id", currentMatch.id)
            eventData.put("package_name", KeyboardSwitcher.getInstance().packageName)
            eventData.put("match_status_code", currentMatch.matchStatusCode)
            eventData.put("session_id", BobbleKeyboard.sessionId)
            eventData.put("score_type", if (currentMatch.matchStatusCode.equals("completed", ignoreCase = true)) "match_result" else "live_score")
            EventTracker.getInstance().logEventAt("kb_home", "Cricket score bar", "cricket_score_bar_hide_clicked", eventData.toString(), System.currentTimeMillis(), Count.THREE)
        } catch (ignored: Exception) {
        }

    }

    /**
     * Logs that the hide options were displayed, with the same fields as logRemoveButtonClicked
     * under a different event name.
     */
    fun logHideUiShown(currentMatch: Match) {
        try {
            val eventData = JSONObject()
            eventData.put("team1", currentMatch.teamOne.id)
            eventData.put("team2", currentMatch.teamTwo.id)
            eventData.put("tournament", currentMatch.seasonName)
            eventData.put("match_id", currentMatch.id)
            eventData.put("package_name", KeyboardSwitcher.getInstance().packageName)
            eventData.put("match_status_code", currentMatch.matchStatusCode)
            eventData.put("session_id", BobbleKeyboard.sessionId)
            eventData.put("score_type", if (currentMatch.matchStatusCode.equals("completed", ignoreCase = true)) "match_result" else "live_score")
            EventTracker.getInstance().logEventAt("kb_home", "Cricket score bar", "cricket_score_bar_hide_option_displayed", eventData.toString(), System.currentTimeMillis(), Count.THREE)
        } catch (ignored: Exception) {
        }

    }

    /**
     * Logs a share tap; from goes into the flow key and brandID into brand_campaign_id, both as
     * passed.
     */
    fun onShareScoreClick(currentMatch: Match, from: String, brandID: String) {
        try {
            var eventData = JSONObject()
            eventData.put("team1", currentMatch.teamOne.id)
            eventData.put("team2", currentMatch.teamTwo.id)
            eventData.put("tournament", currentMatch.seasonName)
            eventData.put("score_type", if (currentMatch.matchStatusCode.equals("completed", ignoreCase = true)) "match_result" else "live_score")
            eventData.put("match_id", currentMatch.id)
            eventData.put("package_name", KeyboardSwitcher.getInstance().packageName)
            eventData.put("match_status_code", currentMatch.matchStatusCode)
            eventData.put("session_id", BobbleKeyboard.sessionId)
            eventData.put("flow", from)
            eventData.put("brand_campaign_id", brandID)
            EventTracker.getInstance().logEventAt("kb_home", "Cricket score bar", "cricket_score_bar_share_clicked", eventData.toString(), System.currentTimeMillis(), Count.THREE)
        } catch (ignored: Exception) {
        }

    }

    /**
     * Unlike every other method here there is no try block, so any exception from the tracker,
     * switcher or JSON calls reaches the caller. The payload is just package name and session id.
     */
    fun onTutorialPromptDisplayed() {
        val eventData = JSONObject()
        eventData.put("package_name", KeyboardSwitcher.getInstance().packageName)
        eventData.put("session_id", BobbleKeyboard.sessionId)
        EventTracker.getInstance().logEventAt("kb_home", "Cricket score bar", "cricket_score_bar_tutorial_displayed", eventData.toString(), System.currentTimeMillis(), Count.THREE)
    }
}

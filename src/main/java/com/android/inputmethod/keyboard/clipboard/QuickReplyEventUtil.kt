/*
 * Records analytics events for the keyboard's quick reply, font, other-tab, tutorial and
 * location-sharing screens, with one method per user action or screen appearance. Every method
 * reads the clock as whole seconds and builds a params string, which is JSON text or, for events
 * with no details, an empty string. It then makes a single call that passes page name, category,
 * action, params and time to the instance from EventTracker.getInstance(). Nothing is stored
 * between calls, so the methods have no required call order. The location methods also add a
 * session id and wrap their work in a try block, so an exception there drops the event instead of
 * reaching the caller.
 */
package com.android.inputmethod.keyboard.clipboard

import android.location.Address
import com.quadarix.bobbleapp.analytics.EventTracker
import com.quadarix.bobbleapp.services.BobbleKeyboard
import org.json.JSONObject

class QuickReplyEventUtil {
    /**
     * Functions are called on the class name, e.g. QuickReplyEventUtil.onAddDialogShown(), and
     * share no fields, so one call never affects what another logs.
     */
    companion object {

        /**
         * Logs a font icon tap on the keyboard home view, sending the target screen as
         * landing_screen along with the text. JSONObject quotes and escapes both values when it
         * builds the JSON text.
         */
        fun onFontIconClick(screen: String, text: String) {
            // Dividing milliseconds by 1000 truncates to whole seconds, e.g. 5,999 ms becomes 5,
            // and every method sends time in this unit.
            val time = System.currentTimeMillis() / 1000
            val params = JSONObject().put("landing_screen", screen).put("text", text).toString()
            EventTracker.getInstance().logEventWithTime(
                /* pageName= */"keyboard view",
                /* category= */"feature",
                /* action= */"clicked_font_icon_on_kb_home",
                /* params= */params,
                /* time= */time
            )
        }

        fun onClickOnFontTab(isSwiped: Boolean) {
            val time = System.currentTimeMillis() / 1000
            // is_swiped is sent as a quoted string, not a number: true gives {"is_swiped":"1"} and
            // false gives {"is_swiped":"0"}.
            val params = "{\"is_swiped\":\"${if (isSwiped) 1 else 0}\"}"
            EventTracker.getInstance().logEventWithTime(
                /* pageName= */"quick_reply",
                /* category= */"feature",
                /* action= */"clicked_font_tab",
                /* params= */params,
                /* time= */time
            )
        }

        /**
         * Logs that the font feature was refused for a language, placing the language value into
         * the JSON text as written.
         */
        fun onFontDenialMsgShown(language: String) {
            val time = System.currentTimeMillis() / 1000
            val params = "{\"language\":\"${language}\"}"
            EventTracker.getInstance().logEventWithTime(
                /* pageName= */"quick_reply",
                /* category= */"feature",
                /* action= */"font_not_supported_message_shown",
                /* params= */params,
                /* time= */time
            )
        }

        /**
         * Builds the same params as onClickOnFontTab but logs them under clicked_quick_reply_tab
         * and page quick_reply, so the two tab clicks differ only by action.
         */
        fun onClickQuickReplyTab(isSwiped: Boolean) {
            val time = System.currentTimeMillis() / 1000
            val params = "{\"is_swiped\":\"${if (isSwiped) 1 else 0}\"}"
            EventTracker.getInstance().logEventWithTime(
                /* pageName= */"quick_reply",
                /* category= */"feature",
                /* action= */"clicked_quick_reply_tab",
                /* params= */params,
                /* time= */time
            )
        }

        /**
         * Logs arrival on the font page, with the screen the user came from sent as
         * screen_previous.
         */
        fun onLandOnFont(previous: String) {
            val time = System.currentTimeMillis() / 1000
            val params = "{\"screen_previous\":\"${previous}\"}"
            EventTracker.getInstance().logEventWithTime(
                /* pageName= */"font",
                /* category= */"feature",
                /* action= */"landed_on_font",
                /* params= */params,
                /* time= */time
            )
        }

        /**
         * This overload logs landed_on_quick_reply with only screen_previous. The overload below
         * logs a different action, my_shortcut_landed, so callers pick the event by which
         * arguments they pass.
         */
        fun onLandOnReply(previous: String) {
            val time = System.currentTimeMillis() / 1000
            val params = "{\"screen_previous\":\"${previous}\"}"
            EventTracker.getInstance().logEventWithTime(
                /* pageName= */"quick_reply",
                /* category= */"feature",
                /* action= */"landed_on_quick_reply",
                /* params= */params,
                /* time= */time
            )
        }

        fun onLandOnReply(previous: String, isLocationAvailable: Boolean) {
            val time = System.currentTimeMillis() / 1000
            // gps_location is the capitalised string "True" or "False", not a JSON boolean, so
            // anything reading this event must compare text.
            val locationStatus = if (isLocationAvailable) "True" else "False"
            val eventParam = JSONObject()
            // Every put and the tracker call sit inside the try, so an exception from any of them
            // skips the log and is swallowed, and the caller gets no sign the event was lost.
            try {
                // session_id is read from the keyboard class at call time, so it carries whatever
                // value is current when this method runs.
                eventParam.put("session_id", BobbleKeyboard.sessionId)
                eventParam.put("screen_previous", previous)
                eventParam.put("gps_location", locationStatus)
                EventTracker.getInstance().logEventWithTime(
                    /* pageName= */"quick_reply",
                    /* category= */"feature",
                    /* action= */"my_shortcut_landed",
                    /* params= */eventParam.toString(),
                    /* time= */time
                )
            } catch (ex: Exception) {

            }
        }

        /**
         * Logs a tap on the add control of the quick reply list. No details are attached, so
         * params is an empty string rather than a JSON object.
         */
        fun onAddShorCutClick() {
            val time = System.currentTimeMillis() / 1000
            val params = ""
            EventTracker.getInstance().logEventWithTime(
                /* pageName= */"quick_reply",
                /* category= */"feature",
                /* action= */"clicked_add_more_on_quick_reply",
                /* params= */params,
                /* time= */time
            )
        }

        /**
         * Logged when the add popup appears. onAddShortcutDone and onAddShortcutCancel log that
         * popup's outcome under the same add_quick_reply_popup page name.
         */
        fun onAddDialogShown() {
            val time = System.currentTimeMillis() / 1000
            val params = ""
            EventTracker.getInstance().logEventWithTime(
                /* pageName= */"add_quick_reply_popup",
                /* category= */"feature",
                /* action= */"add_quick_reply_popup_shown",
                /* params= */params,
                /* time= */time
            )
        }

        /**
         * Logs the text the user confirmed in the add popup, as a single escaped text field.
         */
        fun onAddShortcutDone(text: String) {
            val time = System.currentTimeMillis() / 1000
            val params = JSONObject().put("text", text).toString()
            EventTracker.getInstance().logEventWithTime(
                /* pageName= */"add_quick_reply_popup",
                /* category= */"feature",
                /* action= */"clicked_done_on_add_quick_reply_popup",
                /* params= */params,
                /* time= */time
            )
        }

        /**
         * Logs the text present in the add popup at the moment it was cancelled.
         */
        fun onAddShortcutCancel(text: String) {
            val time = System.currentTimeMillis() / 1000
            val params = JSONObject().put("text", text).toString()
            EventTracker.getInstance().logEventWithTime(
                /* pageName= */"add_quick_reply_popup",
                /* category= */"feature",
                /* action= */"clicked_cancel_on_add_quick_reply_popup",
                /* params= */params,
                /* time= */time
            )
        }

        /**
         * position is sent as a string, so pos 3 becomes "position":"3". onEditShortcutDone,
         * onQuickReplyDeleteClick, onQuickItemClickForShare, onQuickReplySwiped and
         * onQuickReplyEdit build the same two-field shape.
         */
        fun onEditDialogShown(pos: Int, text: String) {
            val time = System.currentTimeMillis() / 1000
            val params = JSONObject().put("position", pos.toString()).put("text", text).toString()
            EventTracker.getInstance().logEventWithTime(
                /* pageName= */"edit_quick_reply_popup",
                /* category= */"feature",
                /* action= */"edit_quick_reply_popup_shown",
                /* params= */params,
                /* time= */time
            )
        }

        /**
         * Logs the edited text and its list position when the edit popup is confirmed.
         */
        fun onEditShortcutDone(pos: Int, text: String) {
            val time = System.currentTimeMillis() / 1000
            val params = JSONObject().put("position", pos.toString()).put("text", text).toString()
            EventTracker.getInstance().logEventWithTime(
                /* pageName= */"edit_quick_reply_popup",
                /* category= */"feature",
                /* action= */"clicked_done_on_edit_quick_reply_popup",
                /* params= */params,
                /* time= */time
            )
        }

        /**
         * Unlike the other edit popup events, the cancel event carries only the text, with no
         * position.
         */
        fun onEditShortcutCancel(text: String) {
            val time = System.currentTimeMillis() / 1000
            val params = JSONObject().put("text", text).toString()
            EventTracker.getInstance().logEventWithTime(
                /* pageName= */"edit_quick_reply_popup",
                /* category= */"feature",
                /* action= */"clicked_cancel_on_edit_quick_reply_popup",
                /* params= */params,
                /* time= */time
            )
        }

        /**
         * The parameters here come in the order text then pos, the reverse of onEditDialogShown.
         * Both still emit position and text fields, and a swapped call fails to compile because
         * one argument is a String and the other an Int.
         */
        fun onQuickReplyDeleteClick(text: String, pos: Int) {
            val time = System.currentTimeMillis() / 1000
            val params = JSONObject().put("position", pos.toString()).put("text", text).toString()
            EventTracker.getInstance().logEventWithTime(
                /* pageName= */"quick_reply",
                /* category= */"feature",
                /* action= */"clicked_delete_reply_on_quick_reply",
                /* params= */params,
                /* time= */time
            )
        }

        /**
         * Logs a tap on the keyboard icon from the quick reply page, together with a text value.
         */
        fun onKeybordIconClick(text: String) {
            val time = System.currentTimeMillis() / 1000
            val params = JSONObject().put("text", text).toString()
            EventTracker.getInstance().logEventWithTime(
                /* pageName= */"quick_reply",
                /* category= */"feature",
                /* action= */"clicked_kb_icon_on_quick_reply",
                /* params= */params,
                /* time= */time
            )
        }

        /**
         * Logs a saved reply tapped for sharing. pos and text come in the same order as in the
         * edit popup events.
         */
        fun onQuickItemClickForShare(pos: Int, text: String) {
            val time = System.currentTimeMillis() / 1000
            val params = JSONObject().put("position", pos.toString()).put("text", text).toString()
            EventTracker.getInstance().logEventWithTime(
                /* pageName= */"quick_reply",
                /* category= */"feature",
                /* action= */"clicked_quick_reply_to_share",
                /* params= */params,
                /* time= */time
            )
        }

        /**
         * Takes text before pos, as onQuickReplyDeleteClick does, and logs the swiped reply's
         * position and text.
         */
        fun onQuickReplySwiped(text: String, pos: Int) {
            val time = System.currentTimeMillis() / 1000
            val params = JSONObject().put("position", pos.toString()).put("text", text).toString()
            EventTracker.getInstance().logEventWithTime(
                /* pageName= */"quick_reply",
                /* category= */"feature",
                /* action= */"swiped_a_saved_quick_reply",
                /* params= */params,
                /* time= */time
            )
        }

        /**
         * Logs a tap on edit for a saved reply, with the same text-then-pos order and the same
         * params shape as the delete event.
         */
        fun onQuickReplyEdit(text: String, pos: Int) {
            val time = System.currentTimeMillis() / 1000
            val params = JSONObject().put("position", pos.toString()).put("text", text).toString()
            EventTracker.getInstance().logEventWithTime(
                /* pageName= */"quick_reply",
                /* category= */"feature",
                /* action= */"clicked_edit_reply_on_quick_reply",
                /* params= */params,
                /* time= */time
            )
        }

        // other tab clicked
        fun onClickOtherTab(
            pos: Int,
            id: String,
            tabName: String,
            isSwiped: Int
        ) {
            // All four values, including the Int pos and isSwiped, are written as quoted strings
            // into hand-built JSON. For example, pos 2 and isSwiped 1 give "position":"2" and
            // "is_swiped":"1". isSwiped is already an Int here, unlike the Boolean taken by
            // onClickOnFontTab.
            val time = System.currentTimeMillis() / 1000
            val params =
                "{\"position\":\"${pos}\",\"other_tab_id\":\"${id}\",\"other_tab_name\":\"${tabName}\",\"is_swiped\":\"${isSwiped}\"}"
            EventTracker.getInstance().logEventWithTime(
                /* pageName= */"quick_reply_other_tab",
                /* category= */"feature",
                /* action= */"clicked_quick_reply_other_tab",
                /* params= */params,
                /* time= */time
            )
        }

        // landed on other tab
        fun onLandOnOtherTab(
            pos: Int,
            id: String,
            tabName: String,
            previous: String
        ) {
            // Uses the same fields as onClickOtherTab except that screen_previous replaces
            // is_swiped, and is logged when the other tab is landed on.
            val time = System.currentTimeMillis() / 1000
            val params =
                "{\"position\":\"${pos}\",\"other_tab_id\":\"${id}\",\"other_tab_name\":\"${tabName}\",\"screen_previous\":\"${previous}\"}"
            EventTracker.getInstance().logEventWithTime(
                /* pageName= */"quick_reply_other_tab",
                /* category= */"feature",
                /* action= */"landed_on_quick_reply_other_tab",
                /* params= */params,
                /* time= */time
            )
        }

        //click on other tab content
        fun onClickOtherTabContent(
            pos: Int,
            id: String,
            tabName: String,
            contentID: String, posk: Int
        ) {
            // contentID and posk describe the tapped item within the tab and become content_id and
            // content_position, sent alongside the tab's own position, id and name.
            val time = System.currentTimeMillis() / 1000
            val params =
                "{\"position\":\"${pos}\",\"other_tab_id\":\"${id}\",\"other_tab_name\":\"${tabName}\",\"content_id\":\"${contentID}\",\"content_position\":\"${posk}\"}"
            EventTracker.getInstance().logEventWithTime(
                /* pageName= */"quick_reply_other_tab",
                /* category= */"feature",
                /* action= */"clicked_other_tab_content_on_quick_reply",
                /* params= */params,
                /* time= */time
            )
        }

        fun onClickMyShortCutsFromOther(
            pos: Int,
            id: String,
            tabName: String,
            isSwiped: Int
        ) {
            // Logged under clicked_quick_reply_from_other_tab. The params text has the same fields
            // as onClickOtherTab's and is split into two string pieces joined with +, which yields
            // one unbroken JSON text.
            val time = System.currentTimeMillis() / 1000
            val params =
                "{\"position\":\"${pos}\",\"other_tab_id\":\"${id}\",\"other_tab_name\":\"${tabName}\",\"" +
                        "is_swiped\":\"${isSwiped}\"}"
            EventTracker.getInstance().logEventWithTime(
                /* pageName= */"quick_reply_other_tab",
                /* category= */"feature",
                /* action= */"clicked_quick_reply_from_other_tab",
                /* params= */params,
                /* time= */time
            )
        }

        fun onPromtShown(sessionId: Int) {
            val time = System.currentTimeMillis() / 1000
            // displayed_at is the session number with a _session suffix, so sessionId 4 gives
            // "displayed_at":"4_session".
            val text = "${sessionId}_session"
            val params = "{\"displayed_at\":\"${text}\"}"
            EventTracker.getInstance().logEventWithTime(
                /* pageName= */"kb_home",
                /* category= */"feature",
                /* action= */"displayed_kb_prompt_on_font_icon",
                /* params= */params,
                /* time= */time
            )
        }

        /**
         * Logs that the location permission popup was displayed, with empty params.
         */
        fun onLocationPermissionShown() {
            val time = System.currentTimeMillis() / 1000
            val params = ""
            EventTracker.getInstance().logEventWithTime(
                /* pageName= */"quick_reply",
                /* category= */"feature",
                /* action= */"location_permission_popup_displayed",
                /* params= */params,
                /* time= */time
            )
        }

        fun onReplyTutShown(sessionId: Int) {
            val time = System.currentTimeMillis() / 1000
            // Uses the same displayed_at format as onPromtShown but is logged on the font page for
            // the quick reply tutorial.
            val text = "${sessionId}_session"
            val params = "{\"displayed_at\":\"${text}\"}"
            EventTracker.getInstance().logEventWithTime(
                /* pageName= */"font",
                /* category= */"feature",
                /* action= */"displayed_quick_reply_tutorial",
                /* params= */params,
                /* time= */time
            )
        }

        fun onReplyTutDismiss(reason: String, duration: Int) {
            val time = System.currentTimeMillis() / 1000
            // reason and duration both go out as quoted strings, e.g. duration 12 gives
            // "duration":"12", and the unit is whatever the caller passes.
            val params =
                "{\"reason\":\"${reason}\",\"duration\":\"${duration}\"}"
            EventTracker.getInstance().logEventWithTime(
                /* pageName= */"font",
                /* category= */"feature",
                /* action= */"disappeared_kb_quick_reply_tutorial",
                /* params= */params,
                /* time= */time
            )
        }

        /**
         * isFromIcon defaults to 0, so callers that omit it report is_icon 0. Unlike the
         * hand-built events, it is put as a JSON number, not a quoted string.
         */
        fun onAddLocationClick(
            permissionType: String,
            permissionAction: String,
            isFromIcon: Int = 0
        ) {
            // The JSONObject is created outside the try, so only its filling and the logging can
            // be skipped by an exception.
            val eventParams = JSONObject()
            try {
                eventParams.put("session_id", BobbleKeyboard.sessionId)
                eventParams.put("permission_type", permissionType)
                eventParams.put("location_permission_popup", permissionAction)
                eventParams.put("is_icon", isFromIcon)
                // The category here is "feature share_location_clicked" rather than the plain
                // "feature" used elsewhere, and each location method joins its action onto the
                // category this way. Time is taken here at the moment of logging, not at method
                // start.
                EventTracker.getInstance().logEventWithTime(
                    /* pageName= */"quick_reply",
                    /* category= */"feature share_location_clicked",
                    /* action= */"share_location_clicked",
                    /* params= */eventParams.toString(),
                    /* time= */System.currentTimeMillis() / 1000
                )
            } catch (ex: Exception) {

            }
        }

        /**
         * Reports a shared location: the coordinates, the first geocoded Address's city, state and
         * country, a status string and is_icon. It is logged with the caller's screen as page
         * name.
         */
        fun onShareLocationClick(
            lat: Double,
            lng: Double,
            details: List<Address>?,
            status: String,
            screen: String,
            isFromIcon: Int = 0
        ) {
            val eventParams = JSONObject()
            try {
                eventParams.put("session_id", BobbleKeyboard.sessionId)
                // JSONObject.put rejects NaN and infinite doubles with a JSONException, which the
                // catch swallows, so such coordinates drop the whole event.
                eventParams.put("latitude", lat)
                eventParams.put("longitude", lng)
                // Only the first Address is read. A null list, an empty list (getOrNull(0) returns
                // null) or a null locality each produce an empty city, so details = emptyList()
                // gives empty city, state and country.
                val address = details?.getOrNull(0)?.locality ?: ""
                eventParams.put("city", address)
                val state = details?.getOrNull(0)?.adminArea ?: ""
                eventParams.put("state", state)
                val country = details?.getOrNull(0)?.countryName ?: ""
                eventParams.put("country", country)
                eventParams.put("status", status)
                eventParams.put("is_icon", isFromIcon)
                EventTracker.getInstance().logEventWithTime(
                    /* pageName= */screen,
                    /* category= */"feature location_shared",
                    /* action= */"location_shared",
                    /* params= */eventParams.toString(),
                    /* time= */System.currentTimeMillis() / 1000
                )
            } catch (ex: Exception) {

            }
        }

        /**
         * Sends the same fields with the same empty-string fallbacks as onShareLocationClick,
         * logged as location_requested. It takes a MutableList but only reads the first element.
         */
        fun onLocationRequest(
            lat: Double,
            lng: Double,
            details: MutableList<Address>?,
            status: String,
            screen: String,
            isFromIcon: Int = 0
        ) {
            val eventParams = JSONObject()
            try {
                eventParams.put("session_id", BobbleKeyboard.sessionId)
                eventParams.put("latitude", lat)
                eventParams.put("longitude", lng)
                val address = details?.getOrNull(0)?.locality ?: ""
                eventParams.put("city", address)
                val state = details?.getOrNull(0)?.adminArea ?: ""
                eventParams.put("state", state)
                val country = details?.getOrNull(0)?.countryName ?: ""
                eventParams.put("country", country)
                eventParams.put("status", status)
                eventParams.put("is_icon", isFromIcon)
                EventTracker.getInstance().logEventWithTime(
                    /* pageName= */screen,
                    /* category= */"feature location_requested",
                    /* action= */"location_requested",
                    /* params= */eventParams.toString(),
                    /* time= */System.currentTimeMillis() / 1000
                )
            } catch (ex: Exception) {

            }
        }

        /**
         * Logs a failed location lookup with the caller's reason text, plus session_id and
         * is_icon, and sends no coordinates or address fields.
         */
        fun onFailGetAddress(
            failureReason: String,
            screen: String,
            isFromIcon: Int = 0
        ) {
            val eventParams = JSONObject()
            try {
                eventParams.put("session_id", BobbleKeyboard.sessionId)
                eventParams.put("reason", failureReason)
                eventParams.put("is_icon", isFromIcon)
                EventTracker.getInstance().logEventWithTime(
                    /* pageName= */screen,
                    /* category= */"feature location_request_failed",
                    /* action= */"location_request_failed",
                    /* params= */eventParams.toString(),
                    /* time= */System.currentTimeMillis() / 1000
                )
            } catch (ex: Exception) {

            }
        }

    }
}

/*
 * Builds analytics events for pop text being displayed, dismissed and shared, and for the pop text
 * setting toggle, and passes each one to EventTracker as a JSON string. The three keyboard events
 * read the active layout from ActiveLanguagesHolder at call time. They record its language code,
 * language id and layout id with the package name and style id, and log under "kb_home". The
 * settings toggle logs under "Application". Every timestamp is sent in whole seconds.
 */
package com.quadarix.bobbleapp.poptext

import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.analytics.EventTracker
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder
import com.quadarix.bobbleapp.prefs.AppPreferences2
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel

import org.json.JSONException
import org.json.JSONObject

object PopTextAnalytics {
    private val popTextManager: AppPreferences2 by lazy {
        BobbleApp.getInstance().settings
    }

    @Throws(JSONException::class)
    fun logPopTextDisplayed(packageName: String, styleId: Int) {
        // The layout is looked up on each call, so the event reports whichever layout is active
        // when the pop text appears.
        val activeLayout: LayoutsModel = ActiveLanguagesHolder.getInstance().activeLayout
        val eventData = JSONObject()
            .put("language_code", activeLayout.languageCode)
            .put("language_id", activeLayout.languageId)
            .put("layout_id", activeLayout.id)
            .put("package_name", packageName)
            .put("pop_text_style_id", styleId)
        // Integer division drops the milliseconds, so 12999 ms is sent as 12 s.
        EventTracker.getInstance().logEventAt(
            "kb_home",
            "feature",
            "pop_text_displayed",
            eventData.toString(),
            System.currentTimeMillis() / 1000
        )
    }

    fun logPopTextDismissed(text: String?, dismissReason: String, packageName: String, styleId: Int) {
        // A null or empty text logs nothing, so no dismissal event is recorded for a pop text
        // without content.
        if (text.isNullOrEmpty()) return
        val activeLayout: LayoutsModel = ActiveLanguagesHolder.getInstance().activeLayout
        val eventData = JSONObject()
            .put("language_code", activeLayout.languageCode)
            .put("language_id", activeLayout.languageId)
            .put("layout_id", activeLayout.id)
            .put("dismiss_reason", dismissReason)
            .put("package_name", packageName)
            .put("pop_text_style_id", styleId)
        EventTracker.getInstance().logEventAt(
            "kb_home",
            "feature",
            "pop_text_dismissed",
            eventData.toString(),
            System.currentTimeMillis() / 1000
        )
    }

    fun logPopTextShared(text: String?, packageName: String, styleId: Int, watermarkUsed: Int) {
        // Same guard as dismissal. Past it the text is known to be non-null, which lets its length
        // be read below. Only the length is sent, never the text itself.
        if (text.isNullOrEmpty()) return
        val activeLayout: LayoutsModel = ActiveLanguagesHolder.getInstance().activeLayout
        val eventData = JSONObject()
            .put("language_code", activeLayout.languageCode)
            .put("language_id", activeLayout.languageId)
            .put("layout_id", activeLayout.id)
            .put("watermark_used", watermarkUsed)
            .put("package_name", packageName)
            .put("pop_text_style_id", styleId)
            .put("text_length", text.length)
        EventTracker.getInstance().logEventAt(
            "kb_home",
            "feature",
            "pop_text_shared",
            eventData.toString(),
            System.currentTimeMillis() / 1000
        )
    }

    fun logPopTextSettingClicked(enabled: Boolean) {
        // enabled is the state after the click, so "from" is its opposite: enabled = true gives
        // from "off" and to "on".
        val eventData = JSONObject()
            .put("from", if (enabled) "off" else "on")
            .put("to", if (enabled) "on" else "off")
        EventTracker.getInstance().logEventAt(
            "Application",
            "feature",
            "pop_text_setting_clicked",
            eventData.toString(),
            System.currentTimeMillis() / 1000
        )
    }
}

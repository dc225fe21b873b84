/*
 * Sends onboarding analytics events through EventTracker's builder. Each method sets a screen, a
 * category and an event name, adds its own parameters, and calls send() last. The methods share no
 * state, so callers can use them in any order.
 */
package com.quadarix.bobbleapp.onboarding

import com.quadarix.bobbleapp.analytics.EventTracker
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel
import org.json.JSONObject

object OnboardingAnalytics {
    /**
     * Collects the id of every layout and sends them as one parameter in the list's toString form.
     * For example, ids 3 and 7 become "[3, 7]".
     */
    fun trackLayoutsLanded(layoutIds: List<LayoutsModel>) {
        val ids = ArrayList<Long>()
        layoutIds.forEach {
            it?.apply {
                ids.add(it.id)
            }
        }
        EventTracker.newBuilder()
            .screen("app_layout_selection_screen")
            .category("onboarding")
            .event("kb_layout_landed")
            .param("layout_ids", ids.toString())
            .send()
    }

    /**
     * index is the position the caller passes in. It goes out as layout_index, along with the
     * chosen layout's language, id and type.
     */
    fun trackLayoutSelected(element: LayoutsModel, index: Int) {
        val params = JSONObject()
        params.put("language_id", element.languageId)
        EventTracker.newBuilder()
            .screen("app_layout_selection_screen")
            .category("onboarding")
            .event("kb_layouts_selected")
            .param("language_id", element.languageId)
            .param("layout_id", element.id)
            .param("layout_index", index)
            .param("layout_type", element.type)
            .send()
    }

    fun trackKbEnableLanded() {
        EventTracker.newBuilder()
            .screen("kb_enable_screen")
            .event("kb_enable_screen_landed")
            .category("onboarding")
            .send()
    }

    /**
     * durationPlayed is in milliseconds and is sent as whole seconds by integer division, so 2500
     * becomes 2. completed is sent as the action parameter.
     */
    fun trackAudioPlayed(slotType: String, durationPlayed: Int, completed: Boolean, screenSource: String) {
        EventTracker.newBuilder()
            .screen(screenSource)
            .event("audio_played")
            .category("onboarding")
            .param("audio_id", slotType)
            .param("audio_length", durationPlayed/1000)
            .param("audio_language_code", "si")
            .param("action", completed)
            .send()
    }
}

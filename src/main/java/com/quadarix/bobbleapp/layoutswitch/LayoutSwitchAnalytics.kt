/*
 * Builds and records the analytics events for the keyboard layout switch feature, with one
 * function per user action or prompt. Each function chains EventTracker's builder through screen,
 * event name and params, and most also set a description. The layout list and language list
 * functions first flatten their input into id lists before building the event. The functions keep
 * no state of their own, so the values logged depend on when callers invoke them.
 */
package com.quadarix.bobbleapp.layoutswitch

import com.quadarix.bobbleapp.analytics.EventTracker
import com.quadarix.bobbleapp.roomDB.model.KeyboardLanguageModel
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel
import com.quadarix.bobbleapp.services.BobbleKeyboard

/**
 * Every event here carries session_id and flow "B" and is sent through logLocal. Counters and
 * previous selections are read from LayoutSwitchPreferences at call time.
 */
object LayoutSwitchAnalytics {

    /**
     * The counter is whatever togglePromptShownCount holds at this moment, so whether the current
     * showing is counted depends on the caller updating the preference before or after this call.
     */
    fun logTogglePromptShown() {
        EventTracker.newBuilder().screen("kb_home").description("Layout switch tutorial shown")
            .event("layout_switch_tutorial_shown").param("session_id", BobbleKeyboard.sessionId)
            .param("flow", "B").param("counter", LayoutSwitchPreferences.getInstance().togglePromptShownCount).logLocal()
    }

    /**
     * Like the toggle prompt, the counter reflects longPressPromptShownCount at call time, not a
     * value tracked here.
     */
    fun logLongPressPromptShown() {
        EventTracker.newBuilder().screen("kb_home").description("Long press tutorial prompt shown")
            .event("long_press_tutorial_prompt_shown").param("session_id", BobbleKeyboard.sessionId)
            .param("flow", "B").param("counter", LayoutSwitchPreferences.getInstance().longPressPromptShownCount).logLocal()
    }

    /**
     * Either layout may be null, and then its id, language code and language id are all logged as
     * null; unlike the other events, no description is set.
     */
    fun logLayoutSwitched(previousLayout: LayoutsModel?, currentLayout: LayoutsModel?, isLongPress: Boolean) {
        EventTracker.newBuilder().screen("kb_typing").event("layout_switched")
            .param("session_id", BobbleKeyboard.sessionId)
            .param("previous_layout_id", previousLayout?.id)
            .param("previous_language_code", previousLayout?.languageCode)
            .param("previous_language_id", previousLayout?.languageId)
            .param("current_layout_id", currentLayout?.id)
            .param("current_language_code", currentLayout?.languageCode)
            .param("current_language_id", currentLayout?.languageId)
            .param("press_type", if (isLongPress) "long_press" else "single_tap").param("flow", "B").logLocal()
    }

    /**
     * previous_layout_id and previous_layout_type come from LayoutSwitchPreferences, not the arguments,
     * so calling this after the prefs hold the new selection would log it as previous.
     */
    fun logLayoutSelected(selectedLayout: LayoutsModel, index: Int) {
        // is_onboarding is fixed to "0", and index is logged as given without any range check.
        EventTracker.newBuilder().screen("kb_layout_screen").description("Layout selected").event("kb_layouts_selected")
            .param("session_id", BobbleKeyboard.sessionId).param("flow", "B").param("is_onboarding", "0")
            .param("layout_id", selectedLayout.id)
            .param("layout_index", index)
            .param("layout_type", selectedLayout.type)
            .param("previous_layout_id", LayoutSwitchPreferences.getInstance().selectedLayoutId)
            .param("previous_layout_type", LayoutSwitchPreferences.getInstance().userSelectedLayoutType).logLocal()
    }

    /**
     * availableLayoutIds keeps the order of availableLayouts, including any duplicate ids.
     */
    fun logLayoutSelectionLanded(layoutId: Long, availableLayouts: List<LayoutsModel>) {
        val availableLayoutIds = arrayListOf<Long>()
        // language of the given layout, English if it is not among the available ones
        var languageCode = "en"
        availableLayouts.forEach { item ->
            availableLayoutIds.add(item.id)
            // If several entries share layoutId, the last match wins; for example, layoutId 5 with
            // available layouts 3 (hi) and 5 (ta) logs ids [3, 5] and language_code "ta", while a
            // missing 5 leaves "en".
            if (layoutId == item.id) {
                languageCode = item.languageCode
            }
        }
        EventTracker.newBuilder().screen("kb_layout_screen").description("Layout selection landed")
            .event("kb_layout_landed").param("session_id", BobbleKeyboard.sessionId).param("flow", "B")
            .param("is_onboarding", "0").param("layout_id", layoutId).param("language_code", languageCode)
            .param("available_layout_id", availableLayoutIds).logLocal()
    }

    /**
     * Both id lists are flattened in input order and keep duplicates; for example, language 1 with
     * layouts 10 and 11 plus language 2 with layout 20 give [1, 2] and [10, 11, 20], and an empty
     * list logs two empty lists.
     */
    fun logLanguageChanged(previousLanguageId: Long, currentLanguageId: Long, availableLanguages: ArrayList<KeyboardLanguageModel>) {
        val availableLanguageIds = arrayListOf<Long>()
        val availableLayoutIds = arrayListOf<Long>()
        availableLanguages.forEach { language ->
            availableLanguageIds.add(language.id)
            language.layoutsModelList.forEach { layout ->
                availableLayoutIds.add(layout.id)
            }
        }
        // The event name is globe_icon_tapped, even though the description speaks of a language
        // change.
        EventTracker.newBuilder().screen("kb_layout_screen").description("Language  changed")
            .event("globe_icon_tapped").param("session_id", BobbleKeyboard.sessionId).param("flow", "B")
            .param("current_language_id", currentLanguageId).param("previous_language_id", previousLanguageId)
            .param("available_language_id", availableLanguageIds)
            .param("available_layout_ids", availableLayoutIds).logLocal()
    }

    /**
     * Carries no layout or language data, only the session and flow params.
     */
    fun logLongPressGlobeIconTapped() {
        EventTracker.newBuilder().screen("kb_layout_screen").description("Long press globe icon tapped")
            .event("long_press_globe_icon_tapped").param("session_id", BobbleKeyboard.sessionId).param("flow", "B")
            .logLocal()
    }
}

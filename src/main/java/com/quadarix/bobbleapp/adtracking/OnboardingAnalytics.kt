/*
 * Records onboarding and keyboard-personalisation tutorial analytics through helpers on the
 * companion object. Screen and selection helpers each send one timed event through
 * EventTracker.getInstance().logTimed. Each passes a screen name, the app tag "onboarding", an
 * event name, a JSON payload string (empty when there is nothing to add) and the current time in
 * whole seconds. Tutorial helpers instead start from EventTracker.newBuilder(), mostly via
 * buildTutorialEvent, add named extras and finish with logLocal. No state is kept between calls,
 * so the helpers can be called in any order.
 */
package com.quadarix.bobbleapp.adtracking

import com.quadarix.bobbleapp.analytics.EventTracker
import org.json.JSONObject

/**
 * Has no instance members; every helper lives in the companion named Tracker, so Kotlin callers
 * use OnboardingAnalytics.trackX(...) without creating an instance.
 */
class OnboardingAnalytics {
    companion object Tracker {
        /**
         * The payload is built by string template, so previousScreen is inserted as-is between
         * quotes; for example "home" gives {"screen_previous:":"home"}.
         */
        fun trackLanguageSelectionLanded(previousScreen:String) {
            // Integer division of the millisecond clock drops the remainder, so 12,999 ms is sent
            // as 12 seconds; every logTimed call below does the same.
            EventTracker.getInstance().logTimed(
                "app_language_selection_screen",
                "onboarding",
                "onboarding_language_selection_landed",
                "{\"screen_previous:\":\"$previousScreen\"}",
                System.currentTimeMillis()/1000
            )
        }

        /**
         * Unlike the template-built payloads, JSONObject escapes any quotes or backslashes in the
         * id and code; for example ("3", "en") serialises to the keys language_id and
         * language_code with those string values.
         */
        fun trackLanguageSelected(languageId: String, languageCode: String) {
            val jsonObject = JSONObject()
            jsonObject.put("language_id",languageId)
            jsonObject.put("language_code",languageCode)
            EventTracker.getInstance().logTimed(
                "app_language_selection_screen",
                "onboarding",
                "app_language_selected",
                jsonObject.toString(),
                System.currentTimeMillis()/1000
            )
        }

        /**
         * Landing events with nothing to report pass an empty payload string, as the other
         * no-argument helpers below also do.
         */
        fun trackKbLayoutLanded() {
            EventTracker.getInstance().logTimed(
                "kb_layout_selection_screen",
                "onboarding",
                "kb_layout_landed",
                "",
                System.currentTimeMillis()/1000
            )
        }

        /**
         * Each list is inserted through List.toString and wrapped in quotes, so ids [1, 2] arrive
         * as the string "[1, 2]" rather than as a JSON array.
         */
        fun trackKbLayoutsSelected(languageIds: List<Long>, layoutIds: List<Long>) {
            EventTracker.getInstance().logTimed(
                "kb_layout_selection_screen",
                "onboarding",
                "kb_layouts_selected",
                "{\"language_ids:\":\"$languageIds\",\"layout_ids:\":\"$layoutIds\"}",
                System.currentTimeMillis()/1000
            )
        }

        fun trackKbPersonalisationLanded() {
            EventTracker.getInstance().logTimed(
                "kb_personalisation_screen",
                "onboarding",
                "kb_personalisation_landed",
                "",
                System.currentTimeMillis()/1000
            )
        }

        /**
         * The three try-out keyboard helpers differ only in event name and share the
         * kb_personalisation_screen screen name.
         */
        fun trackTryOutKbUsed() {
            EventTracker.getInstance().logTimed(
                "kb_personalisation_screen",
                "onboarding",
                "try_out_kb_used",
                "",
                System.currentTimeMillis()/1000
            )
        }

        fun trackTryOutKbHidden() {
            EventTracker.getInstance().logTimed(
                "kb_personalisation_screen",
                "onboarding",
                "try_out_kb_hidden",
                "",
                System.currentTimeMillis()/1000
            )
        }

        fun trackTryOutKbExploreClicked() {
            EventTracker.getInstance().logTimed(
                "kb_personalisation_screen",
                "onboarding",
                "try_out_kb_explore_clicked",
                "",
                System.currentTimeMillis()/1000
            )
        }

        fun trackHomeTabLanded(previousScreen: String) {
            EventTracker.getInstance().logTimed(
                "home_screen",
                "onboarding",
                "home_tab_landed",
                "{\"screen_previous:\":\"$previousScreen\"}",
                System.currentTimeMillis()/1000
            )
        }

        /**
         * The previous id is an Int and the new one a Long; both are quoted, so 2 and 5 are sent
         * as the strings "2" and "5".
         */
        fun trackLanguageChanged(previous_language_id: Int, new_language_id: Long) {
            EventTracker.getInstance().logTimed(
                "app_language_selection_screen",
                "onboarding",
                "app_language_changed",
                "{\"previous_language_id:\":\"$previous_language_id\",\"new_language_id:\":\"$new_language_id\"}",
                System.currentTimeMillis()/1000
            )
        }

        fun trackHomeTabClicked() {
            EventTracker.getInstance().logTimed(
                "home_screen",
                "onboarding",
                "home_tab_clicked",
                "",
                System.currentTimeMillis()/1000
            )
        }

        fun trackLanguageChangeIconClicked() {
            EventTracker.getInstance().logTimed(
                "home_screen",
                "onboarding",
                "app_language_change_icon_clicked",
                "",
                System.currentTimeMillis()/1000
            )
        }

        /* --------------------------- start of tutorials tracking ----------------------------- */
        fun buildTutorialEvent(
            isTyped: Boolean, isPopupShown: Boolean, isSuccess: Boolean
        ): EventTracker.EventBuilder {
            // Returns the builder without logging, so callers must add their own extras and call
            // logLocal themselves; the shared is_typed, is_popup_shown and is_success extras are
            // set here and the payload is left null.
            return EventTracker.newBuilder().setScreen("app_screen").setApp(
                "app_onboarding"
            ).setEvent("kb_personalization_tutorial").setPayload(null).addExtra(
                "is_typed", isTyped
            ).addExtra("is_popup_shown", isPopupShown)
                .addExtra("is_success", isSuccess)
        }

        fun trackPoptextTutorial(
            isPoptextClicked: Boolean,
            isTyped: Boolean,
            isPopupShown: Boolean,
            isSuccess: Boolean
        ) {
            // The tutorial name and its click flag are added after the shared extras, and logLocal
            // comes last to send the event.
            buildTutorialEvent(isTyped, isPopupShown, isSuccess).addExtra(
                "tutorial",
                "poptext"
            ).addExtra("is_poptext_clicked", isPoptextClicked)
                .logLocal()
        }

        fun trackBigmojiTutorial(
            isBigmojiClicked: Boolean,
            isEmojiClicked: Boolean,
            isTyped: Boolean,
            isPopupShown: Boolean,
            isSuccess: Boolean
        ) {
            buildTutorialEvent(isTyped, isPopupShown, isSuccess).addExtra(
                "tutorial",
                "bigmoji"
            ).addExtra("is_bigmoji_clicked", isBigmojiClicked)
                .addExtra("is_emoji_clicked", isEmojiClicked)
                .logLocal()
        }

        fun trackSmartShortcutLocationTutorial(
            isTyped: Boolean,
            isPopupShown: Boolean,
            didWork: Boolean,
            isShortcutLocationIconClicked: Boolean,
            reason: String
        ) {
            // didWork fills the shared is_success extra, and reason is stored under
            // location_status.
            buildTutorialEvent(isTyped, isPopupShown, didWork).addExtra(
                "tutorial",
                "smart_shortcut_loc"
            ).addExtra(
                "is_shortcut_location_icon_clicked",
                isShortcutLocationIconClicked
            ).addExtra("location_status", reason)
                .logLocal()
        }

        fun trackStickerGifTutorial(
            isTyped: Boolean,
            isPopupShown: Boolean,
            isSuccess: Boolean,
            isStickerIconClicked: Boolean
        ) {
            buildTutorialEvent(isTyped, isPopupShown, isSuccess).addExtra(
                "tutorial",
                "sticker_gif"
            ).addExtra(
                "is_sticker_icon_clicked", isStickerIconClicked
            ).logLocal()
        }

        fun trackThemeTutorial(
            isLightTheme: Boolean,
            createTheme: Boolean,
            hasText: Boolean,
            applySuccess: Boolean,
            themeId: String
        ) {
            // Builds the event directly rather than through buildTutorialEvent, so it carries none
            // of the is_typed, is_popup_shown or is_success extras; createTheme maps to
            // is_custom_theme_clicked, hasText to is_custom_theme_created and applySuccess to
            // is_theme_selected.
            EventTracker.newBuilder().setScreen("app_screen").setApp(
                "app_onboarding"
            ).setEvent("kb_personalization_tutorial").setPayload(null).addExtra(
                "tutorial",
                "theme"
            ).addExtra(
                "is_custom_theme_clicked",
                createTheme
            ).addExtra(
                "is_custom_theme_created", hasText
            ).addExtra(
                "is_theme_selected", applySuccess
            ).addExtra("is_light", isLightTheme).addExtra(
                "theme_id", themeId
            ).logLocal()
        }

        fun trackLanguageTutorial(
            isTyped: Boolean,
            isPopupShown: Boolean,
            isSuccess: Boolean,
            isChangeLanguageIconClicked: Boolean
        ) {
            buildTutorialEvent(isTyped, isPopupShown, isSuccess).addExtra(
                "tutorial",
                "language"
            ).addExtra(
                "is_change_language_icon_clicked",
                isChangeLanguageIconClicked
            ).logLocal()
        }

        fun trackPersonalizationTutorialCompleted(
            listCompleted: List<String>,
            listIncomplete: List<String>
        ) {
            // Uses its own event name and passes completed names under completed_tutorial and
            // skipped ones under skipped_tutorial; how the builder serialises a List is not
            // decided here.
            EventTracker.newBuilder().setScreen("app_screen").setApp(
                "app_onboarding"
            ).setEvent("kb_personalization_tutorial_completed").setPayload(null).addExtra(
                "completed_tutorial", listCompleted
            ).addExtra("skipped_tutorial", listIncomplete)
                .logLocal()
        }
        /* --------------------------- end of tutorials tracking ------------------------------- */
    }

}

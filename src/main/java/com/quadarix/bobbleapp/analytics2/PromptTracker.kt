/*
 * Logs the keyboard prompt-displayed event for a cmm_campaign. The event is enriched with a
 * session id, a keyboard package name and the system language, all read when the event is logged.
 * The session id falls back from the app session to the keyboard session, then to an empty string.
 * The package name comes from KeyboardSwitcher only while the keyboard is open.
 */
package com.quadarix.bobbleapp.analytics2

import android.os.Build
import android.content.res.Resources
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.analytics.EventTracker
import com.quadarix.bobbleapp.services.BobbleKeyboard
import com.quadarix.bobbleapp.util.AnalyticsKeys

object PromptTracker {

    /**
     * brandCampaignId may be null and is passed to put unchanged.
     */
    fun trackPromptDisplayed(themeId: Int, brandCampaignId: Int?, promptShownCount: Int) {
        EventTracker.newBuilder()
            .event("prompt_displayed")
            .screen("kb_home")
            .feature("feature")
            .put(AnalyticsKeys.sessionId, getSessionId())
            .put(AnalyticsKeys.typeKey, "cmm_campaign")
            .put(AnalyticsKeys.themeId, themeId)
            .put(AnalyticsKeys.brandCampaignId, brandCampaignId)
            .put(AnalyticsKeys.promptShownCount, promptShownCount)
            .put(AnalyticsKeys.packageName, getKeyboardPackageName())
            .put(AnalyticsKeys.languageCode, getLanguageCode())
            .logLocal()
    }

    /**
     * Returns the app session id, else the keyboard session id, else an empty string;
     * blank and "id_" values are skipped.
     */
    fun getSessionId(): String {
        val sessionId = BobbleApp.getInstance().sessionId
        return if (sessionId.isNullOrBlank() || sessionId == "id_") {
            val uniqueSessionId = BobbleKeyboard.sUniqueSessionId
            if (uniqueSessionId.isNullOrBlank() || uniqueSessionId == "id_") {
                ""
            } else uniqueSessionId
        } else sessionId
    }

    fun getKeyboardPackageName(): String {
        val keyboardSwitcher = KeyboardSwitcher.getInstance()
        // While the keyboard is closed, a fixed package string is returned instead of asking the
        // switcher.
        return if (!keyboardSwitcher.isKeyboardOpen) {
            "sinhala.keyboard.sinhalese.tamil.keyboard.app"
        } else KeyboardSwitcher.getInstance().packageName
    }

    fun getLanguageCode(): String {
        // From API 24 (N) onward, the first entry of the locale list is used; older releases
        // expose only the single locale field. Resources.getSystem reflects the device-wide
        // setting, not an app-level locale override.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Resources.getSystem().configuration.locales[0]
        } else {
            Resources.getSystem().configuration.locale
        }.language
    }


}

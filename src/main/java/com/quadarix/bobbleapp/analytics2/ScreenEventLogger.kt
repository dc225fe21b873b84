/*
 * Builds and logs analytics events for social media profile links being shown or clicked, each
 * carrying a session id and the package the keyboard is open in. Both track methods pick their id
 * from one of two session getters that share a single cached value. Because of that cache, an id
 * found by either getter keeps being reused while both sources later report blank or "id_".
 */
package com.quadarix.bobbleapp.analytics2

import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.analytics.EventTracker
import com.quadarix.bobbleapp.services.BobbleKeyboard
import com.quadarix.bobbleapp.util.AnalyticsKeys

/**
 * Logs screen events tagged with the current session id and the package the keyboard is open in.
 */
object ScreenEventLogger {

    /**
     * Shared by both session getters and empty until a valid id is seen, so events logged before
     * then carry an empty session id.
     */
    private var cachedSessionId = ""

    fun trackScreenWithList(
        screenName: String,
        platforms: List<String>?,
        useFallback: Boolean
    ) {
        // Only a null list ends the call without logging; an empty list is still logged.
        val safePlatforms = platforms ?: return
        val defaultSessionId = getSessionId()
        // getSessionId has already run and may have updated the cache. With useFallback, the
        // keyboard id then replaces it when valid; otherwise the value cached above is kept.
        val sessionId = if (useFallback) getFallbackSessionId() else defaultSessionId
        EventTracker.newBuilder()
            .setScreen(screenName)
            .setFeature(AnalyticsKeys.featureKey)
            .setEventAction(AnalyticsKeys.socialMediaProfileLinkDisplayed)
            .addParam(AnalyticsKeys.sessionId, sessionId)
            .addParam(AnalyticsKeys.socialMediaPlatforms, safePlatforms)
            .addParam(AnalyticsKeys.packageName, getActiveKeyboardPackage())
            .log()
    }

    fun trackScreenWithText(
        screenName: String,
        platform: String?,
        url: String?,
        useFallback: Boolean
    ) {
        // Only a null platform skips the event; a null url is still passed as the destination
        // param.
        val safePlatform = platform ?: return
        val defaultSessionId = getSessionId()
        val sessionId = if (useFallback) getFallbackSessionId() else defaultSessionId
        EventTracker.newBuilder()
            .setScreen(screenName)
            .setFeature(AnalyticsKeys.featureKey)
            .setEventAction(AnalyticsKeys.socialMediaProfileLinkClicked)
            .addParam(AnalyticsKeys.sessionId, sessionId)
            .addParam(AnalyticsKeys.socialMediaPlatform, safePlatform)
            .addParam(AnalyticsKeys.packageName, getActiveKeyboardPackage())
            .addParam(AnalyticsKeys.destinationUrl, url)
            .log()
    }

    fun getSessionId(): String {
        val sessionId = BobbleApp.getInstance().sessionId
        when {
            // Ids that are null, blank or exactly "id_" count as missing, and the app's id is
            // checked first. For example, an app id of "id_" and a keyboard id of "k1" caches and
            // returns "k1".
            !sessionId.isNullOrBlank() && sessionId != "id_" -> cachedSessionId = sessionId
            BobbleKeyboard.sUniqueSessionId.isNullOrBlank().not() &&
                BobbleKeyboard.sUniqueSessionId != "id_" ->
                cachedSessionId = BobbleKeyboard.sUniqueSessionId
        }
        // If neither source is valid, the last cached id is returned unchanged.
        return cachedSessionId
    }

    /**
     * Same as [getSessionId], but prefers the keyboard's session id over the app's.
     */
    fun getFallbackSessionId(): String {
        when {
            BobbleKeyboard.sUniqueSessionId.isNullOrBlank().not() &&
                BobbleKeyboard.sUniqueSessionId != "id_" ->
                cachedSessionId = BobbleKeyboard.sUniqueSessionId
            BobbleApp.getInstance().sessionId.isNullOrBlank().not() &&
                BobbleApp.getInstance().sessionId != "id_" ->
                cachedSessionId = BobbleApp.getInstance().sessionId
        }
        return cachedSessionId
    }

    /**
     * Package of the app the keyboard is open in, or this app's package while the keyboard is closed.
     */
    fun getActiveKeyboardPackage(): String {
        if (!KeyboardSwitcher.getInstance().isKeyboardOpen()) {
            return "sinhala.keyboard.sinhalese.tamil.keyboard.app"
        }
        return KeyboardSwitcher.getInstance().getCurrentPackageName()
    }
}

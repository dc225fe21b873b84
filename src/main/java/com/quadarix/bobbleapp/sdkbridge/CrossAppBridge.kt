/*
 * Implements the SDK's cross-app interface by answering its configuration, session, credential,
 * network, locale, analytics and keyboard requests from the app singleton, its settings and the
 * keyboard service. Most methods read current state on every call, so the only state kept is the
 * last valid session id. The keyboard methods work as a pair: modifyActivityIntentForKeyboard tags
 * an activity intent with the keyboard's field id, deep link and an isFromKeyboard flag and hides
 * the keyboard. sendOpenKeyboardIntent later rebroadcasts the extras of any intent carrying that
 * flag as an open-keyboard action.
 */
package com.quadarix.bobbleapp.sdkbridge

import android.content.Intent
import android.os.Looper
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.android.inputmethod.keyboard.fonts.FontsMapper
import com.androidnetworking.error.ANError
import com.google.gson.Gson
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.analytics.EventTracker
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder
import com.quadarix.bobbleapp.network.ErrorResponseParseUtil
import com.quadarix.bobbleapp.services.BobbleKeyboard
import com.quadarix.bobbleapp.util.ShareUtils2
import com.quadarix.bobblesdk.core.builders.ApiParamsBuilder
import com.quadarix.bobblesdk.core.enums.KeyboardDeepLink
import com.quadarix.bobblesdk.core.executor.BobbleSchedulers
import com.quadarix.bobblesdk.core.interfaces.CrossAppInterface
import com.quadarix.bobblesdk.core.pojo.UserCredentials
import io.reactivex.Completable
import okhttp3.OkHttpClient

class CrossAppBridge : CrossAppInterface {

    /**
     * Holds the last accepted session id, so callers get it back even when the current source has
     * none.
     */
    private var cachedSessionId: String = ""

    // --- Configuration ---

    override fun baseUrlWithoutVersion(): String = "https://api.vendor.example/v4".removeSuffix("/v4")

    /**
     * Returns the versioned API base as a fixed string.
     */
    override fun baseUrl(): String = "https://api.vendor.example/v4"

    override fun bobblificationUrl(): String = "https://face-api.vendor.example/v4"

    override fun getAppName(): String = "Bobble"

    // --- Session & Auth ---

    override fun getSessionId(isKeyboardView: Boolean): String {
        // Outside the keyboard view the session comes from the app's testTag; a blank value or the
        // bare "id_" is ignored and leaves the cached id in place.
        if (!isKeyboardView) {
            val sessionFromApp: String? = BobbleApp.getInstance().testTag
            if (!sessionFromApp.isNullOrBlank() && sessionFromApp != "id_") {
                cachedSessionId = sessionFromApp
            }
        }

        if (isKeyboardView) {
            val sessionFromKeyboard: String? =
                com.quadarix.bobbleapp.services.BobbleKeyboard.uniqueSessionId
            // For example, with "abc" cached from the app and a keyboard id of "id_", the call
            // still returns "abc".
            if (!sessionFromKeyboard.isNullOrBlank() && sessionFromKeyboard != "id_") {
                cachedSessionId = sessionFromKeyboard
            }
        }
        return cachedSessionId
    }

    override fun getLoginCredentials(): UserCredentials? {
        val accessToken = BobbleApp.getInstance().settings.accessToken().get()
        // A stored user id of 0 is treated as absent.
        val userId = BobbleApp.getInstance().settings.userId.get().takeIf { it != 0L }?.toString()
        // Returns null only when both the token and the user id are missing; otherwise a missing
        // part is passed as an empty string, so token "t" with user id 0 gives
        // UserCredentials("t", "").
        if (accessToken.isNullOrEmpty() && userId.isNullOrEmpty())
            return null
        return UserCredentials(accessToken ?: "", userId ?: "")
    }

    override fun getVersion(): Int = BobbleApp.getInstance().settings.appVersion.get().toInt()

    // --- HTTP & Network ---

    override fun getOkHttpClient(): OkHttpClient = BobbleApp.getInstance().okHttpClient

    override fun getGson(): Gson = BobbleApp.getInstance().gson

    /**
     * Hands the network error and reference tag to the app's shared error handler together with
     * the app instance.
     */
    override fun handleGeneralANErrorResponse(anError: ANError, reference: String) {
        ErrorResponseParseUtil.handleCommonErrorResponse(
            anError, reference, BobbleApp.getInstance()
        )
    }

    // --- Param Builders ---

    override fun getApiParamsBuilder(): ApiParamsBuilder = AppApiParamsBuilder()

    // --- Context & App State ---

    override fun getCurrentPackageName(isKeyboardView: Boolean): String = (if (isKeyboardView) {
        // A null package name from the keyboard or the app becomes an empty string.
        BobbleKeyboard.currentPackage
    } else {
        BobbleApp.getInstance().packageName
    } ?: "")

    override fun getAppInviteLink(): String =
        ShareUtils2.getInviteText()

    /** @return Active keyboard layout locale, `en` when the layout has none. */
    override fun getActiveLanguageLocale(): String =
        ActiveLanguagesHolder.getInstance().getActiveLayout().languageLocale ?: "en"

    override fun getAdvertisingId(): String = BobbleApp.getInstance().settings.advertisingId().get()

    override fun isLimitAdTrackingEnabled(): Boolean =
        BobbleApp.getInstance().settings.limitAdTracking().get()

    override fun getBasicFont(otfText: String): String =
        FontsMapper.getInstance().getBasicFont(
            otfText,
            BobbleApp.getInstance().settings.selectedFont().get()
        )

    // --- Analytics ---

    override fun canLogEvents(): Boolean = ShareUtils2.shouldShowPrivacyPopup()

    /**
     * Passes screenAt, eventType, eventAction and data to the local event logger in that order.
     */
    override fun logEvents(
        eventType: String?,
        eventAction: String?,
        screenAt: String?,
        data: String?,
        logMultiple: Boolean
    ) = EventTracker.getInstance()
        .logEventLocal(screenAt, eventType, eventAction, data)

    override fun logException(tag: String, exception: Throwable) = ShareUtils2.logException(tag, exception)

    // --- Haptic / Vibration ---

    override fun performVibration() {
    }

    // --- Keyboard Bridge ---

    override fun modifyActivityIntentForKeyboard(
        intent: Intent, @KeyboardDeepLink deepLink: Int?
    ) {
        // The intent is only tagged and the keyboard only hidden when a keyboard instance exists;
        // otherwise the intent is left unchanged.
        val bobbleKeyboard = KeyboardSwitcher.getInstance().getBobbleKeyboard()
        if (null != bobbleKeyboard) {
            intent.putExtra("field_id", bobbleKeyboard.fieldId)
            intent.putExtra("keyboard_deep_link", deepLink)
            intent.putExtra("isFromKeyboard", true)
            // On the main thread the window is hidden right away; from any other thread the hide
            // is posted to the main scheduler.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                KeyboardSwitcher.getInstance().hideWindow()
            } else {
                // Hide the keyboard window through the main scheduler when called off the main thread
                Completable.fromRunnable(HideKeyboardRunnable).subscribeOn(BobbleSchedulers.main())
                    .subscribe()
            }
        }
    }

    override fun sendOpenKeyboardIntent(sourceIntent: Intent?) {
        if (null != sourceIntent) {
            val bundle = sourceIntent.extras
            // Only intents tagged by modifyActivityIntentForKeyboard are turned into an
            // open-keyboard broadcast, and all of their extras are copied across.
            if (null != bundle && bundle.getBoolean("isFromKeyboard", false)) {
                val intent = Intent()
                intent.action = "com.quadarix.bobbleapp.Action.openKeyboard"
                intent.putExtras(bundle)
                BobbleApp.getInstance().applicationContext.sendBroadcast(intent)
            }
        }
    }

    // --- Utilities ---

    override fun runInBootAwareMode(runnable: Runnable) {
        // Defers the runnable through the app until the user has unlocked the device.
        BobbleApp.getInstance().runWhenUserUnlocked(runnable)
    }

    /**
     * A single stateless runnable reused for each hide request scheduled off the main thread.
     */
    private object HideKeyboardRunnable : Runnable {
        override fun run() {
            KeyboardSwitcher.getInstance().hideWindow()
        }
    }
}

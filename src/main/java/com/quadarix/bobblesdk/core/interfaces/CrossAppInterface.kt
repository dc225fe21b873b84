/*
 * Callbacks the host app implements so the SDK can reach app-level services: networking through an
 * OkHttp client, base URLs and error handling, identity and ad settings, event logging, keyboard
 * intents, fonts and Gson.
 */
package com.quadarix.bobblesdk.core.interfaces

import android.content.Intent
import com.androidnetworking.error.ANError
import com.google.gson.Gson
import com.quadarix.bobblesdk.core.builders.ApiParamsBuilder
import com.quadarix.bobblesdk.core.enums.KeyboardDeepLink
import com.quadarix.bobblesdk.core.pojo.UserCredentials
import okhttp3.OkHttpClient

interface CrossAppInterface {

    fun performVibration()

    fun logException(tag: String, exception: Throwable)

    fun getAdvertisingId(): String?

    fun isLimitAdTrackingEnabled(): Boolean

    fun getApiParamsBuilder(): ApiParamsBuilder

    fun getLoginCredentials(): UserCredentials?

    fun getActiveLanguageLocale(): String

    fun getVersion(): Int

    fun getOkHttpClient(): OkHttpClient

    fun handleGeneralANErrorResponse(anError: ANError, reference: String)

    fun getSessionId(isKeyboardView: Boolean): String?

    fun getCurrentPackageName(isKeyboardView: Boolean): String

    fun sendOpenKeyboardIntent(sourceIntent: Intent?)

    /**
     * deepLink carries the KeyboardDeepLink annotation, whose constants are STICKERS (1) and GIFS
     * (2), and it may be null.
     */
    fun modifyActivityIntentForKeyboard(
        intent: Intent,
        @KeyboardDeepLink deepLink: Int?
    )

    fun bobblificationUrl(): String

    fun getBasicFont(otfText: String): String

    fun getAppInviteLink(): String?

    fun getAppName(): String?

    fun baseUrlWithoutVersion(): String

    fun baseUrl(): String

    fun canLogEvents(): Boolean

    fun logEvents(
        eventType: String?,
        eventAction: String?,
        screenAt: String?,
        data: String?,
        logMultiple: Boolean
    )

    /**
     * BobbleModule.supportsBootAwareMode marks modules meant to work in this mode and returns
     * false unless a subclass overrides it.
     */
    fun runInBootAwareMode(runnable: Runnable)

    fun getGson(): Gson

}

/*
 * Collects sticker analytics events, queueing impressions and sends per active language and
 * logging share events at once. The public log methods derive a sticker's head, language and text
 * attributes through the helper getters. They then either append a JSON record to one of the
 * per-language maps or log a single event through sendEvent. A list that reaches five records is
 * emitted as one batch and replaced with an empty list, and flushAllPendingEvents emits whatever
 * remains, one event per non-empty language. Both session getters write the shared sessionId field
 * and keep the last id they accepted.
 */
package com.quadarix.bobbleapp.analytics2

import com.android.inputmethod.latin.utils.LocaleUtils
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.analytics.EventTracker
import com.quadarix.bobbleapp.database.Sticker2
import com.quadarix.bobbleapp.headpicker.HeadStore
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder
import com.quadarix.bobbleapp.model.ImpressionTracker
import com.quadarix.bobbleapp.services.BobbleKeyboard
import com.quadarix.bobbleapp.util.AnalyticsKeys
import com.quadarix.bobbleapp.util.AppConstants2
import com.quadarix.bobbleapp.util.ImpressionIds
import com.quadarix.bobbleapp.util.StringUtils2
import com.quadarix.bobblesdk.core.model.HeadSource
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * As a Kotlin object, one instance holds the queues for the whole process, so every caller adds to
 * and flushes the same maps.
 */
object StickerEventLogger {

    /**
     * Per-language lists of sticker records that flushPendingSendEvents emits under
     * appStickerScreen with the app-first session id.
     */
    private val pendingSendEvents = HashMap<String, ArrayList<JSONObject>>()
    /**
     * Per-language lists that flushPendingShareEvents emits under kbStickerScreen with the
     * keyboard-first session id.
     */
    private val pendingShareEvents = HashMap<String, ArrayList<JSONObject>>()
    /**
     * Filled by queueImpressionEvent and emitted under kbSuggestionDrawer, either in batches of
     * five or by flushPendingImpressionEvents.
     */
    private val pendingImpressionEvents = HashMap<String, ArrayList<JSONObject>>()
    /**
     * Filled by queueSendEvent, which logStickerSend calls, and emitted under kbEmojiSuggestion in
     * batches of five or on flush.
     */
    private val pendingSendEventsAlt = HashMap<String, ArrayList<JSONObject>>()

    /**
     * Holds the last id accepted by getSessionId or getKeyboardSessionId. It starts empty and is
     * returned unchanged when neither source offers a usable id.
     */
    private var sessionId = ""

    /**
     * Emits one appStickerScreen event per language whose list is non-empty. Each event bundles
     * that language's records into a JSON array, along with the app-first session id and the given
     * viewedPackage.
     */
    private fun flushPendingSendEvents(viewedPackage: String) {
        try {
            for (entry in pendingSendEvents.entries) {
                val lang = entry.key
                val data = entry.value
                val stickerArr = JSONArray()
                for (event in data) {
                    stickerArr.put(event)
                }
                if (stickerArr.length() < 1) {
                    continue
                }
                // Replacing the value of an existing key is not a structural change to the
                // HashMap, so the loop over entries continues without a
                // ConcurrentModificationException. The list is cleared before logging, so a throw
                // from logEventAt does not restore these records.
                pendingSendEvents[lang] = ArrayList()

                val jsonObj = JSONObject()
                jsonObj.put(AnalyticsKeys.sessionId, getSessionId())
                jsonObj.put(AnalyticsKeys.viewedPackage, viewedPackage)
                jsonObj.put(AnalyticsKeys.stickersType, stickerArr)

                // The timestamp is passed in whole seconds by integer division, e.g. 12345 ms
                // becomes 12.
                EventTracker.getInstance().logEventAt(
                    AnalyticsKeys.appStickerScreen,
                    AnalyticsKeys.featureKey,
                    AnalyticsKeys.stickerViewed,
                    jsonObj.toString(),
                    System.currentTimeMillis() / 1000,
                    AppConstants2.Count.THREE
                )
            }
        } catch (e: Exception) {
            // A failure ends the whole loop, so languages after the failing one keep their records
            // for a later flush.
            e.printStackTrace()
        }
    }

    /**
     * Works like flushPendingSendEvents, but logs under kbStickerScreen.
     */
    private fun flushPendingShareEvents(viewedPackage: String) {
        try {
            for (entry in pendingShareEvents.entries) {
                val lang = entry.key
                val data = entry.value
                val stickerArr = JSONArray()
                for (event in data) {
                    stickerArr.put(event)
                }
                if (stickerArr.length() < 1) {
                    continue
                }
                pendingShareEvents[lang] = ArrayList()

                val jsonObj = JSONObject()
                // Unlike flushPendingSendEvents, this prefers the keyboard session id over the app
                // one.
                jsonObj.put(AnalyticsKeys.sessionId, getKeyboardSessionId())
                jsonObj.put(AnalyticsKeys.viewedPackage, viewedPackage)
                jsonObj.put(AnalyticsKeys.stickersType, stickerArr)

                EventTracker.getInstance().logEventAt(
                    AnalyticsKeys.kbStickerScreen,
                    AnalyticsKeys.featureKey,
                    AnalyticsKeys.stickerViewed,
                    jsonObj.toString(),
                    System.currentTimeMillis() / 1000,
                    AppConstants2.Count.THREE
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Every key is always written, and a null argument is stored as an empty string so the record
     * shape never changes. Each shown caller passes null for renderingTime, so that field is empty
     * in these records.
     */
    private fun toStickerJson(
        stickerId: Long?, bobbleType: Int?, headSource: String?,
        headRelation: String?, headId: String?, headGender: String?,
        packId: Long?, isRecent: Int?, isTranslated: Int?,
        translationLocale: String?, onTheFlyText: String?, renderingTime: Long?
    ): JSONObject {
        return JSONObject().apply {
            put(AnalyticsKeys.stickerId, stickerId ?: "")
            put(AnalyticsKeys.headType, bobbleType ?: "")
            put(AnalyticsKeys.headSource, headSource ?: "")
            put(AnalyticsKeys.headRelation, headRelation ?: "")
            put(AnalyticsKeys.headId, headId ?: "")
            put(AnalyticsKeys.headGender, headGender ?: "")
            put(AnalyticsKeys.packId, packId ?: "")
            put(AnalyticsKeys.isRecent, isRecent ?: "")
            put(AnalyticsKeys.isTranslated, isTranslated ?: "")
            put(AnalyticsKeys.translationLocale, translationLocale ?: "")
            put(AnalyticsKeys.otfText, onTheFlyText ?: "")
            put(AnalyticsKeys.renderingTime, renderingTime ?: "")
        }
    }

    /**
     * A null sticker is ignored. Otherwise the method derives every attribute from the sticker and
     * the current language state, queues one record, and then reports the sticker's impression ids
     * to ImpressionTracker. The tracker call still runs when queueing swallowed an exception.
     */
    fun logStickerImpression(
        sticker: Sticker2?, recency: Long?,
        displayedText: String?, language: String?, packId: Long?
    ) {
        if (sticker == null) return

        val languageMatch = getLanguageMatchFlag(sticker)
        val isRecent = toFlag(recency)
        val translationLocale = getMatchedLanguage(sticker)
        val stickerId = getStickerId(sticker)
        val isUserSticker = isUserSticker(sticker)
        // isUserSticker is computed once and passed to each head getter, and each getter runs its
        // own HeadStore lookup.
        val bobbleType = getBobbleType(sticker, isUserSticker)
        val headGender = getHeadGender(sticker, isUserSticker)
        val headId = getHeadId(sticker, isUserSticker)
        val headSource = getHeadSourceName(sticker, isUserSticker)
        val headRelation = getHeadRelation(sticker, isUserSticker)
        val resolvedLanguage = resolveLanguageLocale(language)
        // Caller-supplied text wins. Null or blank text falls back to getOnTheFlyText, which
        // returns empty when the sticker matched the active language.
        val finalText = if (displayedText.isNullOrBlank()) {
            getOnTheFlyText(sticker, recency, languageMatch)
        } else {
            displayedText
        }

        queueImpressionEvent(
            stickerId, bobbleType, headSource, headRelation, headId, headGender,
            recency, isRecent, languageMatch, translationLocale,
            finalText, packId, resolvedLanguage
        )
        ImpressionTracker.logMultiple(ImpressionIds.fromMap(sticker.impressionIds()), null)
    }

    /**
     * The map key is the active language computed inside this method, not the language argument.
     * That argument is used only as viewedPackage when a batch of five is sent.
     */
    private fun queueImpressionEvent(
        stickerId: Long?, bobbleType: Int?, headSource: String?,
        headRelation: String?, headId: String?, headGender: String?,
        recency: Long?, isRecent: Int?, isTranslated: Int?,
        translationLocale: String?, renderedText: String?,
        packId: Long?, language: String?
    ) {
        try {
            // Inside other apps the active keyboard layout decides the language; otherwise the saved preference
            val lang = if (KeyboardSwitcher.getInstance().isKeyboardOpen &&
                !KeyboardSwitcher.getInstance().packageName
                    .equals("sinhala.keyboard.sinhalese.tamil.keyboard.app", ignoreCase = true)
            ) {
                ActiveLanguagesHolder.getInstance().currentActiveLayout.languageLocale
            } else {
                BobbleApp.getInstance().settings.languageLocalePref.value
            }

            // The first record for a language creates its list. Because the size check sits only
            // in the else branch, a list is emitted on the fifth record, and the first four simply
            // accumulate.
            if (!pendingImpressionEvents.containsKey(lang)) {
                val eventData = ArrayList<JSONObject>()
                eventData.add(
                    toStickerJson(
                        stickerId, bobbleType, headSource, headRelation, headId, headGender,
                        packId, isRecent, isTranslated, translationLocale, renderedText, null
                    )
                )
                pendingImpressionEvents[lang] = eventData
            } else {
                val data = pendingImpressionEvents[lang]
                val jsonObj = toStickerJson(
                    stickerId, bobbleType, headSource, headRelation, headId, headGender,
                    packId, isRecent, isTranslated, translationLocale, renderedText, null
                )
                // data is null here only if a null value was stored for the key; in that case the
                // add and the batch check are both skipped.
                data?.add(jsonObj)
                // Events are sent in batches of five per language
                if (data != null && data.size == 5) {
                    val arr = JSONArray()
                    for (event in data) {
                        arr.put(event)
                    }
                    // After a batch the key stays mapped to an empty list, so the next record
                    // takes the else branch and restarts the count at one.
                    pendingImpressionEvents[lang] = ArrayList()
                    val impressionObj = JSONObject()
                    impressionObj.put(AnalyticsKeys.sessionId, getKeyboardSessionId())
                    impressionObj.put(AnalyticsKeys.viewedPackage, language)
                    impressionObj.put(AnalyticsKeys.stickersType, arr)
                    EventTracker.getInstance().logEventAt(
                        AnalyticsKeys.kbSuggestionDrawer, AnalyticsKeys.featureKey,
                        AnalyticsKeys.stickerViewed, impressionObj.toString(),
                        System.currentTimeMillis() / 1000, AppConstants2.Count.THREE
                    )
                }
            }
        } catch (e: Exception) {
            // Any exception, including one from the singleton lookups, drops the record, leaving
            // only the printed stack trace.
            e.printStackTrace()
        }
    }

    /**
     * Sends the records left over after batching, fewer than five per language, under
     * kbSuggestionDrawer. viewedPackage comes from the flush argument rather than from the
     * language given when each record was queued.
     */
    private fun flushPendingImpressionEvents(viewedPackage: String) {
        try {
            for (entry in pendingImpressionEvents.entries) {
                val lang = entry.key
                val data = entry.value
                val stickerArr = JSONArray()
                for (event in data) {
                    stickerArr.put(event)
                }
                if (stickerArr.length() < 1) {
                    continue
                }
                pendingImpressionEvents[lang] = ArrayList()

                val jsonObj = JSONObject()
                jsonObj.put(AnalyticsKeys.sessionId, getKeyboardSessionId())
                jsonObj.put(AnalyticsKeys.viewedPackage, viewedPackage)
                jsonObj.put(AnalyticsKeys.stickersType, stickerArr)

                EventTracker.getInstance().logEventAt(
                    AnalyticsKeys.kbSuggestionDrawer,
                    AnalyticsKeys.featureKey,
                    AnalyticsKeys.stickerViewed,
                    jsonObj.toString(),
                    System.currentTimeMillis() / 1000,
                    AppConstants2.Count.THREE
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Derives attributes exactly as logStickerImpression does, but queues into
     * pendingSendEventsAlt and reports no impression ids.
     */
    fun logStickerSend(
        sticker: Sticker2?, recency: Long?,
        displayedText: String?, language: String?, packId: Long?
    ) {
        if (sticker == null) return

        val languageMatch = getLanguageMatchFlag(sticker)
        val isRecent = toFlag(recency)
        val translationLocale = getMatchedLanguage(sticker)
        val stickerId = getStickerId(sticker)
        val isUserSticker = isUserSticker(sticker)
        val bobbleType = getBobbleType(sticker, isUserSticker)
        val headGender = getHeadGender(sticker, isUserSticker)
        val headId = getHeadId(sticker, isUserSticker)
        val headSource = getHeadSourceName(sticker, isUserSticker)
        val headRelation = getHeadRelation(sticker, isUserSticker)
        val resolvedLanguage = resolveLanguageLocale(language)
        val finalText = if (displayedText.isNullOrBlank()) {
            getOnTheFlyText(sticker, recency, languageMatch)
        } else {
            displayedText
        }

        queueSendEvent(
            stickerId, bobbleType, headSource, headRelation, headId, headGender,
            recency, isRecent, languageMatch, translationLocale,
            finalText, packId, resolvedLanguage
        )
    }

    /**
     * Mirrors queueImpressionEvent step for step. It uses pendingSendEventsAlt instead, and full
     * batches are logged under kbEmojiSuggestion with the stickerViewed action.
     */
    private fun queueSendEvent(
        stickerId: Long?, bobbleType: Int?, headSource: String?,
        headRelation: String?, headId: String?, headGender: String?,
        recency: Long?, isRecent: Int?, isTranslated: Int?,
        translationLocale: String?, renderedText: String?,
        packId: Long?, language: String?
    ) {
        try {
            // Same rule as the impression path: the active layout's locale is used while the
            // keyboard is open and the host package differs from the literal, otherwise the saved
            // locale preference is used.
            val lang = if (KeyboardSwitcher.getInstance().isKeyboardOpen &&
                !KeyboardSwitcher.getInstance().packageName
                    .equals("sinhala.keyboard.sinhalese.tamil.keyboard.app", ignoreCase = true)
            ) {
                ActiveLanguagesHolder.getInstance().currentActiveLayout.languageLocale
            } else {
                BobbleApp.getInstance().settings.languageLocalePref.value
            }

            if (!pendingSendEventsAlt.containsKey(lang)) {
                val eventData = ArrayList<JSONObject>()
                eventData.add(
                    toStickerJson(
                        stickerId, bobbleType, headSource, headRelation, headId, headGender,
                        packId, isRecent, isTranslated, translationLocale, renderedText, null
                    )
                )
                pendingSendEventsAlt[lang] = eventData
            } else {
                val data = pendingSendEventsAlt[lang]
                val jsonObj = toStickerJson(
                    stickerId, bobbleType, headSource, headRelation, headId, headGender,
                    packId, isRecent, isTranslated, translationLocale, renderedText, null
                )
                data?.add(jsonObj)
                if (data != null && data.size == 5) {
                    val arr = JSONArray()
                    for (event in data) {
                        arr.put(event)
                    }
                    pendingSendEventsAlt[lang] = ArrayList()
                    val eventObj = JSONObject()
                    eventObj.put(AnalyticsKeys.sessionId, getKeyboardSessionId())
                    eventObj.put(AnalyticsKeys.viewedPackage, language)
                    eventObj.put(AnalyticsKeys.stickersType, arr)
                    EventTracker.getInstance().logEventAt(
                        AnalyticsKeys.kbEmojiSuggestion, AnalyticsKeys.featureKey,
                        AnalyticsKeys.stickerViewed, eventObj.toString(),
                        System.currentTimeMillis() / 1000, AppConstants2.Count.THREE
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Tries the app session id first, then the keyboard's unique session id. A candidate is
     * accepted only when it is non-blank and not equal to the literal compared here. The accepted
     * id is stored in the shared field, so with no usable candidate this returns whatever either
     * getter stored last.
     */
    fun getSessionId(): String {
        val appSessionId = BobbleApp.getInstance().sessionId
        if (!appSessionId.isNullOrBlank() && appSessionId != "id_") {
            sessionId = appSessionId
        } else {
            val uniqueId = BobbleKeyboard.sUniqueSessionId
            if (!uniqueId.isNullOrBlank() && uniqueId != "id_") {
                sessionId = uniqueId
            }
        }
        return sessionId
    }

    /**
     * Same acceptance rule as getSessionId with the order reversed: the keyboard's unique id
     * first, then the app session id.
     */
    fun getKeyboardSessionId(): String {
        val uniqueId = BobbleKeyboard.sUniqueSessionId
        if (!uniqueId.isNullOrBlank() && uniqueId != "id_") {
            sessionId = uniqueId
        } else {
            val appSessionId = BobbleApp.getInstance().sessionId
            if (!appSessionId.isNullOrBlank() && appSessionId != "id_") {
                sessionId = appSessionId
            }
        }
        return sessionId
    }

    /**
     * Flushes leftover send records under kbEmojiSuggestion, using the keyboard-first session id
     * and the given viewedPackage.
     */
    private fun flushPendingSendEventsAlt(viewedPackage: String) {
        try {
            for (entry in pendingSendEventsAlt.entries) {
                val lang = entry.key
                val data = entry.value
                val stickerArr = JSONArray()
                for (event in data) {
                    stickerArr.put(event)
                }
                if (stickerArr.length() < 1) {
                    continue
                }
                pendingSendEventsAlt[lang] = ArrayList()

                val jsonObj = JSONObject()
                jsonObj.put(AnalyticsKeys.sessionId, getKeyboardSessionId())
                jsonObj.put(AnalyticsKeys.viewedPackage, viewedPackage)
                jsonObj.put(AnalyticsKeys.stickersType, stickerArr)

                EventTracker.getInstance().logEventAt(
                    AnalyticsKeys.kbEmojiSuggestion,
                    AnalyticsKeys.featureKey,
                    AnalyticsKeys.stickerViewed,
                    jsonObj.toString(),
                    System.currentTimeMillis() / 1000,
                    AppConstants2.Count.THREE
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Flushes in order: send, send-alt, impression, share. A map is skipped only when it has no
     * keys. A map whose keys hold only empty lists still enters its flush, which then skips each
     * empty list.
     */
    fun flushAllPendingEvents(viewedPackage: String) {
        if (pendingSendEvents.isNotEmpty()) {
            flushPendingSendEvents(viewedPackage)
        }
        if (pendingSendEventsAlt.isNotEmpty()) {
            flushPendingSendEventsAlt(viewedPackage)
        }
        if (pendingImpressionEvents.isNotEmpty()) {
            flushPendingImpressionEvents(viewedPackage)
        }
        if (pendingShareEvents.isNotEmpty()) {
            flushPendingShareEvents(viewedPackage)
        }
    }

    /**
     * Starts with the keyboard-first session id, which sendEvent overwrites for the app sticker
     * screen. Null arguments become empty strings, so every key is present.
     */
    private fun buildEventJson(
        otfText: String?, stickerId: Long?, packId: Long?,
        isRecent: Int?, isTranslated: Int?, translationLocale: String?,
        sharedAs: String?, sharedPackage: String?, headType: Int?,
        headGender: String?, headId: String?, headSource: String?,
        headRelation: String?
    ): JSONObject {
        return JSONObject().apply {
            put(AnalyticsKeys.sessionId, getKeyboardSessionId())
            put(AnalyticsKeys.otfText, otfText ?: "")
            put(AnalyticsKeys.stickerId, stickerId ?: "")
            put(AnalyticsKeys.packId, packId ?: "")
            put(AnalyticsKeys.isRecent, isRecent ?: "")
            put(AnalyticsKeys.isTranslated, isTranslated ?: "")
            put(AnalyticsKeys.translationLocale, translationLocale ?: "")
            put(AnalyticsKeys.sharedAs, sharedAs ?: "")
            put(AnalyticsKeys.sharedPackage, sharedPackage ?: "")
            put(AnalyticsKeys.headType, headType ?: "")
            put(AnalyticsKeys.headGender, headGender ?: "")
            put(AnalyticsKeys.headId, headId ?: "")
            put(AnalyticsKeys.headSource, headSource ?: "")
            put(AnalyticsKeys.headRelation, headRelation ?: "")
        }
    }

    /**
     * Unlike the impression and send paths, this logs one stickerShared event immediately under
     * the given screenName, with no batching. It then reports the sticker's screen impression ids.
     */
    fun logScreenEvent(
        screenName: String, sticker: Sticker2?, recency: Long?,
        otfText: String?, language: String?, sharedAs: String?
    ) {
        if (sticker == null) return

        val languageMatch = getLanguageMatchFlag(sticker)
        val isRecent = toFlag(recency)
        val translationLocale = getMatchedLanguage(sticker)
        val stickerId = getStickerId(sticker)
        val isUserSticker = isUserSticker(sticker)
        val bobbleType = getBobbleType(sticker, isUserSticker)
        val headGender = getHeadGender(sticker, isUserSticker)
        val headId = getHeadId(sticker, isUserSticker)
        val headSource = getHeadSourceName(sticker, isUserSticker)
        val headRelation = getHeadRelation(sticker, isUserSticker)
        val finalText = if (otfText.isNullOrBlank()) {
            getOnTheFlyText(sticker, recency, languageMatch)
        } else {
            otfText
        }

        sendEvent(
            screenName, finalText, stickerId, recency, isRecent, languageMatch,
            translationLocale, language, sharedAs, bobbleType, headGender, headId,
            headSource, headRelation
        )
        ImpressionTracker.logMultiple(ImpressionIds.fromMap(sticker.screenImpressionIds()), null)
    }

    private fun sendEvent(
        screenName: String, otfText: String?, stickerId: Long?,
        recency: Long?, isRecent: Int?, isTranslated: Int?,
        translationLocale: String?, language: String?, sharedAs: String?,
        bobbleType: Int?, headGender: String?, headId: String?,
        headSource: String?, headRelation: String?
    ) {
        try {
            // packId is passed as null, so it is written as an empty string. The language argument
            // fills the sharedPackage key.
            val eventParams = buildEventJson(
                otfText, stickerId, null, isRecent, isTranslated,
                translationLocale, sharedAs, language, bobbleType,
                headGender, headId, headSource, headRelation
            )
            // JSONObject.put replaces the session id written by buildEventJson, so the app-first
            // id is sent for the app sticker screen. The screen name comparison ignores case.
            if (screenName.equals(AnalyticsKeys.appStickerScreen, ignoreCase = true)) {
                eventParams.put(AnalyticsKeys.sessionId, getSessionId())
            }
            EventTracker.getInstance().logEventAt(
                screenName, AnalyticsKeys.featureKey, AnalyticsKeys.stickerShared,
                eventParams.toString(), System.currentTimeMillis() / 1000, AppConstants2.Count.THREE
            )
        } catch (e: JSONException) {
            // Only JSONException is caught here, so other exceptions reach the caller of
            // logScreenEvent.
            e.printStackTrace()
        }
    }

    /**
     * Both a null sticker and a null isUserCreated count as user-created, because the elvis
     * fallback is true.
     */
    fun isUserSticker(s: Sticker2?): Boolean {
        return s?.isUserCreated ?: true
    }

    /**
     * Looks up the head by name and by number narrowed to Int. The result is an empty string for a
     * non-user sticker, a missing head, or a null relation.
     */
    fun getHeadRelation(sticker: Sticker2?, isUserSticker: Boolean): String {
        var headRelation = ""

        if (isUserSticker && sticker != null) {
            val head = HeadStore.findHead(sticker.headName, sticker.headNumber?.toInt())
            if (head != null) {
                headRelation = head.relation ?: ""
            }
        }
        return headRelation
    }

    /**
     * There are three outcomes. A non-user or null sticker gives an empty string, a found head
     * gives its gender, and a user sticker whose head is not found gives null.
     */
    fun getHeadGender(sticker: Sticker2?, isUserSticker: Boolean): String? {
        if (isUserSticker && sticker != null) {
            val head = HeadStore.findHead(sticker.headName, sticker.headNumber?.toInt())
            if (head != null) {
                return head.gender
            }
        } else {
            return ""
        }

        return null
    }

    /**
     * A non-user sticker returns an empty string at once. For a user sticker, a found head with a
     * MASCOT source maps to mascotType and any other non-null source maps to userType. A missing
     * head or a null source leaves the empty string.
     */
    fun getHeadSourceName(sticker: Sticker2, isUserSticker: Boolean): String {
        var headSource = ""
        if (!isUserSticker) {
            return headSource
        }
        if (isUserSticker) {
            val head = HeadStore.findHead(sticker.headName, sticker.headNumber?.toInt())
            if (head != null) {
                val headSource2 = head.headSource
                if (headSource2 != null) {
                    headSource = when (headSource2) {
                        HeadSource.MASCOT -> AnalyticsKeys.mascotType
                        else -> AnalyticsKeys.userType
                    }
                }
            }
        }
        return headSource
    }

    /**
     * Null for a non-user sticker and for a user sticker whose head is not in HeadStore; otherwise
     * the head's id.
     */
    fun getHeadId(sticker: Sticker2, isUserSticker: Boolean): String? {
        var headId: String? = null

        if (isUserSticker) {
            val head = HeadStore.findHead(sticker.headName, sticker.headNumber?.toInt())
            if (head != null) {
                headId = head.headId
            }
        } else {
            return null
        }

        return headId
    }

    /**
     * Null unless the sticker is non-null and user-created and its head is found in HeadStore.
     */
    fun getBobbleType(sticker: Sticker2?, isUserSticker: Boolean): Int? {
        var bobbleType: Int? = null

        if (isUserSticker && sticker != null) {
            val head = HeadStore.findHead(sticker.headName, sticker.headNumber?.toInt())
            if (head != null) {
                bobbleType = head.bobbleType
            }
        }

        return bobbleType
    }

    /**
     * A non-null argument is returned unchanged, even if blank. With null, the result is the
     * package literal when the keyboard is closed and an empty string when it is open.
     */
    fun resolveLanguageLocale(selectedLanguage: String?): String {
        if (selectedLanguage != null) {
            return selectedLanguage
        } else if (!KeyboardSwitcher.getInstance().isKeyboardOpen) {
            return "sinhala.keyboard.sinhalese.tamil.keyboard.app"
        }
        return ""
    }

    /**
     * Returns 1 when the sticker's language JSON has a key for the active locale or for that
     * locale's language code, and 0 otherwise. Text rejected by StringUtils2.isValid, or a blank
     * language code, also gives 0.
     */
    fun getLanguageMatchFlag(sticker: Sticker2?): Int {
        val langJson = sticker?.languageJson()
        if (!StringUtils2.isValid(langJson)) {
            return 0
        }

        // This uses the same active-locale rule as the queueing methods, but with safe calls, so a
        // missing switcher, layout or setting becomes null here instead of throwing.
        val activeLang = if (KeyboardSwitcher.getInstance()?.isKeyboardOpen == true &&
            KeyboardSwitcher.getInstance()?.packageName
                ?.equals("sinhala.keyboard.sinhalese.tamil.keyboard.app", ignoreCase = true) != true
        ) {
            ActiveLanguagesHolder.getInstance()?.currentActiveLayout?.languageLocale
        } else {
            BobbleApp.getInstance()?.settings?.languageLocalePref?.value
        }

        // Example: an active locale of en_US gives the language code en, so a language JSON with
        // only an en key still counts as a match.
        val activeLanguageDiff = LocaleUtils.constructLocaleFromString(activeLang)?.language
        if (activeLanguageDiff.isNullOrBlank()) {
            return 0
        }

        // The full locale is checked before the bare language code, though either one yields 1.
        val langJSON = JSONObject(langJson)
        return when {
            langJSON.has(activeLang) -> 1
            langJSON.has(activeLanguageDiff) -> 1
            else -> 0
        }
    }

    /**
     * Runs the same lookup as getLanguageMatchFlag but returns the key that matched: the full
     * active locale, else its language code, else an empty string. With active locale en_US and
     * keys {en}, the result is en.
     */
    fun getMatchedLanguage(sticker: Sticker2?): String {
        val langJson = sticker?.languageJson()
        if (!StringUtils2.isValid(langJson)) {
            return ""
        }
        val activeLang = if (KeyboardSwitcher.getInstance().isKeyboardOpen &&
            !KeyboardSwitcher.getInstance()
                .packageName.equals("sinhala.keyboard.sinhalese.tamil.keyboard.app", ignoreCase = true)
        ) {
            ActiveLanguagesHolder.getInstance()?.currentActiveLayout?.languageLocale
        } else {
            BobbleApp.getInstance()?.settings?.languageLocalePref?.value
        }

        val activeLanguageDiff = LocaleUtils.constructLocaleFromString(activeLang)?.language
        if (activeLanguageDiff.isNullOrBlank()) {
            return ""
        }

        val langJSON = JSONObject(langJson)
        return when {
            langJSON.has(activeLang) -> activeLang.orEmpty()
            langJSON.has(activeLanguageDiff) -> activeLanguageDiff
            else -> ""
        }
    }

    /**
     * Only a recency of exactly 1 maps to 1. Null, 0, 2 and every other value map to 0.
     */
    fun toFlag(recency: Long?): Int {
        return if (recency == null || recency != 1L) 0 else 1
    }

    /**
     * Checks run in order, and each one can end early. A null sticker, a missing text style, or a
     * language match give an empty string. A recency of 1 gives the display text. Otherwise the
     * app-wide on-the-fly text is used if set, else text parsed from rawText.
     */
    fun getOnTheFlyText(sticker: Sticker2?, recency: Long?, languageMatch: Int): String {
        if (sticker == null) {
            return ""
        } else if (try {
                sticker.textStyle() == null
            } catch (e: org.greenrobot.greendao.DaoException) {
                e.printStackTrace()
                false
            }
        ) {
            return ""
        } else if (languageMatch == 1) {
            return ""
        } else if (toFlag(recency) == 1) {
            return sticker.displayText() ?: ""
        } else {
            // BobbleApp.onTheFlyText is app-wide state, so while it is non-blank every sticker
            // reaching this branch reports the same text.
            val text = BobbleApp.onTheFlyText
            if (!text.isNullOrBlank()) {
                return text
            } else {
                val rawText = sticker.rawText()
                if (rawText.isNullOrBlank()) {
                    return ""
                } else if (rawText.contains("onTheFly", ignoreCase = true)) {
                    // The text follows the "onTheFly" marker and ends at the next '_'
                    var otfText1 = ""
                    try {
                        // Example: for abc_onTheFlyHello_x the marker ends at index 12 and the
                        // next underscore is at 17, so the result is Hello. With no later
                        // underscore, the rest of the string is returned.
                        val otfText1Start = rawText.indexOf("onTheFly", 0, false) + "onTheFly".length
                        val endIndex = rawText.indexOf("_", otfText1Start, false)
                        // The underscore search starts past the marker, so a found underscore
                        // always has a positive index. endIndex above zero therefore means one was
                        // found, and -1 means none.
                        otfText1 = if (endIndex > 0) {
                            rawText.substring(otfText1Start, endIndex)
                        } else {
                            rawText.substring(otfText1Start, rawText.length)
                        }
                    } catch (e: IndexOutOfBoundsException) {
                        // Malformed text leaves the result empty
                    }
                    return otfText1
                } else {
                    return ""
                }
            }
        }
    }

    /**
     * Returns longId() whenever it is non-null, whether or not hasLongId() reports true, and null
     * otherwise.
     */
    private fun getStickerId(sticker: Sticker2): Long? {
        return if (sticker.hasLongId()) {
            sticker.longId()
        } else if (sticker.longId() != null) {
            sticker.longId()
        } else {
            null
        }
    }
}

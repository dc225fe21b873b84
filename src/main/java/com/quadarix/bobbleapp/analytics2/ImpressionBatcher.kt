/*
 * Collects GIF impression analytics for four screens and sends them to EventTracker in batches of
 * five per locale. It also has an unbatched share event path and a flush for maps owned by the
 * caller. Each log method derives fields from a GifEntity through the helper functions: locale
 * match, recent flag, head details from HeadStore and fallback text. It then hands them to its
 * queue method, which picks the current locale key, appends to that screen's map and sends and
 * resets a bucket when it reaches five. Buckets holding fewer than five stay in memory until a
 * flush call drains them. Two session ID resolvers share cachedSessionId, so the order of calls
 * affects what either returns later.
 */
package com.quadarix.bobbleapp.analytics2

import com.android.inputmethod.latin.utils.LocaleUtils
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.analytics.EventTracker
import com.quadarix.bobbleapp.database.GifEntity
import com.quadarix.bobbleapp.headpicker.HeadStore
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder
import com.quadarix.bobbleapp.model.ImpressionTracker
import com.quadarix.bobbleapp.services.BobbleKeyboard
import com.quadarix.bobbleapp.util.AnalyticsKeys
import com.quadarix.bobbleapp.util.AppConstants2
import com.quadarix.bobbleapp.util.ImpressionIds
import com.quadarix.bobbleapp.util.StringUtils2
import com.quadarix.bobblesdk.core.model.HeadSource
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * As a Kotlin object there is one instance per process, so every caller's impressions land in the
 * same four buckets and share one cached session ID.
 */
object ImpressionBatcher {

    /**
     * Pending appGifScreen impressions keyed by the locale string chosen in
     * queuePrimaryImpression; nothing in this object removes a key, and after a send its list is
     * replaced by an empty one.
     */
    private val pendingPrimary: HashMap<String, ArrayList<JSONObject>> = HashMap()
    /**
     * Pending kbGifScreen impressions per locale, sent with the session ID from
     * resolveUniqueSessionId.
     */
    private val pendingSecondary: HashMap<String, ArrayList<JSONObject>> = HashMap()
    /**
     * Pending kbSuggestionDrawer impressions per locale, batched and drained like the other
     * buckets.
     */
    private val pendingTertiary: HashMap<String, ArrayList<JSONObject>> = HashMap()
    /**
     * Pending kbEmojiSuggestion impressions per locale, batched and drained like the other
     * buckets.
     */
    private val pendingQuaternary: HashMap<String, ArrayList<JSONObject>> = HashMap()

    /**
     * Last session ID accepted by either resolver; it starts empty and keeps its old value when
     * neither source passes the checks, so a call can return an ID accepted earlier.
     */
    private var cachedSessionId: String = ""


    // ── Field accessors ───────────────────────────────────────────────────────────

    private fun getGifId(gif: GifEntity): Long? = gif.id

    /**
     * Yields 1 only for exactly 1L; null, 0, 2 or any other value give 0. The result fills the
     * isRecent field of every record.
     */
    fun toBinaryFlag(packIdAlt: Long?): Int =
        if (packIdAlt == null || packIdAlt != 1L) 0 else 1

    /**
     * Returns the key of the gif's locale JSON that matches the current locale, trying the full
     * locale string first and then its language part. Example: with a current locale of en_US and
     * JSON keys {"en": ...}, the full string misses, en matches, and en is returned. Invalid JSON,
     * a blank language part or no matching key give an empty string.
     */
    fun resolveLocaleKey(gif: GifEntity?): String {
        val localeJson = gif?.localeJson
        if (!StringUtils2.isValidJson(localeJson)) return ""
        // The active keyboard layout's locale is used only while the keyboard is open and its
        // package differs from the hardcoded package name; otherwise the app language setting is
        // used, and any null along either chain gives a null locale.
        val currentLocale = if (KeyboardSwitcher.getInstance()?.isKeyboardOpen == true &&
            !KeyboardSwitcher.getInstance()?.packageName.equals(
                "sinhala.keyboard.sinhalese.tamil.keyboard.app",
                ignoreCase = true
            )
        ) {
            ActiveLanguagesHolder.getInstance()?.activeLayout?.languageLocale
        } else {
            BobbleApp.getInstance()?.settings?.appLanguageLocale?.getValue()
        }
        // The language part is the fallback key; when it is blank the method stops before the JSON
        // is parsed.
        val langPart = LocaleUtils.constructLocaleFromString(currentLocale)?.language ?: ""
        if (langPart.isBlank()) return ""
        val jsonObj = JSONObject(localeJson)
        return when {
            // When both the full locale and its language part are keys, the full locale wins.
            jsonObj.has(currentLocale) -> currentLocale ?: ""
            jsonObj.has(langPart) -> langPart
            else -> ""
        }
    }

    /**
     * Uses the same locale choice and key lookup as resolveLocaleKey but only reports whether a
     * match exists: 1 if the JSON has the full locale or its language part as a key, otherwise 0.
     * The log methods treat 1 as translated and blank the OTF text.
     */
    fun checkActiveLocale(gif: GifEntity?): Int {
        val localeJson = gif?.localeJson
        if (!StringUtils2.isValidJson(localeJson)) return 0
        // This selection must stay in step with resolveLocaleKey, otherwise isTranslated and
        // translationLocale in the same record can disagree.
        val currentLocale = if (KeyboardSwitcher.getInstance()?.isKeyboardOpen == true &&
            !KeyboardSwitcher.getInstance()?.packageName.equals(
                "sinhala.keyboard.sinhalese.tamil.keyboard.app",
                ignoreCase = true
            )
        ) {
            ActiveLanguagesHolder.getInstance()?.activeLayout?.languageLocale
        } else {
            BobbleApp.getInstance()?.settings?.appLanguageLocale?.getValue()
        }
        val langPart = LocaleUtils.constructLocaleFromString(currentLocale)?.language ?: ""
        if (langPart.isBlank()) return 0
        val jsonObj = JSONObject(localeJson)
        return if (jsonObj.has(currentLocale) || jsonObj.has(langPart))
            1 else 0
    }

    /**
     * Decides whether the gif has a usable head animation. It needs a non-empty heads_assets array
     * and an animation_foreground_character object with a heads array. At least one head's
     * timeline must then have more than one frame, or have a frame with positive chin_x and
     * chin_y. Any parse or type error is caught and gives false, including a null animationJson
     * turned into an empty string. The result gates every HeadStore lookup below.
     */
    fun hasHeadAnimation(gif: GifEntity?): Boolean {
        return try {
            val companionJson = JSONObject(gif?.animationJson ?: "")
            if (!companionJson.has("heads_assets") ||
                !companionJson.has("animation_foreground_character")
            ) return false
            val headsAssets = companionJson.getJSONArray("heads_assets")
            val headFrame = companionJson.getJSONObject("animation_foreground_character")
            if (headsAssets.length() <= 0 || !headFrame.has("heads")) return false
            val heads = headFrame.getJSONArray("heads")
            for (i in 0 until heads.length()) {
                val head = heads.getJSONObject(i)
                // A head without a timeline is skipped rather than failing the whole check.
                if (!head.has("timeline")) continue
                val timeline = head.getJSONArray("timeline")
                // More than one frame counts as animation without looking at chin values; a single
                // frame counts only if both chin values are positive, so chin_x 0.4 with chin_y
                // 0.0 does not count.
                if (timeline.length() > 1) return true
                for (j in 0 until timeline.length()) {
                    val frame = timeline.getJSONObject(j)
                    if (frame.has("chin_x") && frame.has("chin_y") &&
                        frame.getDouble("chin_x") > 0.0 &&
                        frame.getDouble("chin_y") > 0.0
                    ) return true
                }
            }
            false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Looks up the head by the gif's headType and bobbleHeadId and returns its bobbleType. It
     * returns null when there is no animation, no gif or no matching head. bobbleHeadId is
     * narrowed with toInt, which keeps only the low 32 bits of the Long.
     */
    fun getBobbleType(gif: GifEntity?, hasAnimation: Boolean): Int? {
        if (!hasAnimation || gif == null) return null
        return HeadStore.findHead(gif.headType, gif.bobbleHeadId?.toInt())?.bobbleType
    }

    /**
     * Without animation this returns an empty string, while getHeadId returns null; both become an
     * empty string in the JSON because buildImpressionJson writes null as "". With animation, a
     * missing head gives null.
     */
    fun getHeadGender(gif: GifEntity, hasAnimation: Boolean): String? {
        if (!hasAnimation) return ""
        return HeadStore.findHead(gif.headType, gif.bobbleHeadId?.toInt())?.gender
    }

    /**
     * Repeats the same HeadStore lookup by headType and bobbleHeadId and returns the matched
     * head's headId.
     */
    fun getHeadId(gif: GifEntity, hasAnimation: Boolean): String? {
        if (!hasAnimation) return null
        return HeadStore.findHead(gif.headType, gif.bobbleHeadId?.toInt())?.headId
    }

    /**
     * Maps the head's source to one of two analytics values: MASCOT gives mascotType and every
     * other HeadSource gives userType. No animation gives an empty string, and a missing head or
     * source gives null.
     */
    fun getHeadSourceType(gif: GifEntity, hasAnimation: Boolean): String? {
        if (!hasAnimation) return ""
        val head = HeadStore.findHead(gif.headType, gif.bobbleHeadId?.toInt())
        val headSource = head?.headSource ?: return null
        return when (headSource) {
            HeadSource.MASCOT -> AnalyticsKeys.mascotType
            else -> AnalyticsKeys.userType
        }
    }

    /**
     * Returns the matched head's relation, an empty string without animation, or null when no head
     * matches.
     */
    fun getHeadRelation(gif: GifEntity, hasAnimation: Boolean): String? {
        if (!hasAnimation) return ""
        return HeadStore.findHead(gif.headType, gif.bobbleHeadId?.toInt())?.relation
    }

    /**
     * Fallback text for impressions without OTF text: empty for translated gifs,
     * otherwise [BobbleApp.defaultLanguageTag] when it is set.
     */
    fun resolvePackOrTag(gif: GifEntity?, packIdAlt: Long?, isTranslated: Int): String {
        // The log methods also blank caller text when isTranslated is 1, so a translated
        // impression carries neither caller text nor the default tag.
        if (isTranslated == 1) return ""
        val tag = BobbleApp.defaultLanguageTag
        return if (!tag.isNullOrBlank()) tag else ""
    }

    /**
     * A caller-supplied name is returned unchanged, even an empty one. With no name, the hardcoded
     * package name is returned when the keyboard switcher is missing or the keyboard is closed,
     * and an empty string while the keyboard is open.
     */
    fun getPackageName(externalPackageName: String?): String {
        if (externalPackageName != null) return externalPackageName
        val keyboardSwitcher = KeyboardSwitcher.getInstance()
        return if (keyboardSwitcher == null || !keyboardSwitcher.isKeyboardOpen)
            "sinhala.keyboard.sinhalese.tamil.keyboard.app" else ""
    }

    /**
     * Returns the app's session ID, falling back to the keyboard's unique session ID.
     * IDs that are blank or "id_" are skipped; the last resolved value is kept in [cachedSessionId].
     */
    fun resolveSessionId(): String {
        // The value id_ is treated like a blank ID and is never cached.
        val appSessionId = BobbleApp.getInstance().sessionId
        // Example: app ID blank and keyboard ID k1 gives k1; app ID a1 gives a1 whatever the
        // keyboard ID is; both blank or id_ leaves the cache as it was.
        when {
            !appSessionId.isNullOrBlank() && appSessionId != "id_" ->
                cachedSessionId = appSessionId
            !BobbleKeyboard.sUniqueSessionId.isNullOrBlank() &&
                    BobbleKeyboard.sUniqueSessionId != "id_" ->
                cachedSessionId = BobbleKeyboard.sUniqueSessionId
        }
        return cachedSessionId
    }

    /**
     * Same as [resolveSessionId] but flips the priority: prefers the keyboard's unique session
     * ID over the app's session ID.
     * Updates [cachedSessionId] with the resolved value.
     */
    fun resolveUniqueSessionId(): String {
        // Example: keyboard ID k1 and app ID a1 gives k1, where resolveSessionId would give a1.
        // Both resolvers write the same cache, so calling one changes what the other returns if
        // both sources later fail.
        when {
            !BobbleKeyboard.sUniqueSessionId.isNullOrBlank() &&
                    BobbleKeyboard.sUniqueSessionId != "id_" ->
                cachedSessionId = BobbleKeyboard.sUniqueSessionId
            !BobbleApp.getInstance().sessionId.isNullOrBlank() &&
                    BobbleApp.getInstance().sessionId != "id_" ->
                cachedSessionId = BobbleApp.getInstance().sessionId
        }
        return cachedSessionId
    }


    /**
     * Builds one impression record in which every key is present: a null argument is written as an
     * empty string rather than leaving the key out. The headType slot receives the bobbleType
     * computed by the callers, not gif.headType.
     */
    private fun buildImpressionJson(
        gifId: Long?, headType: Int?, headSource: String?, headRelation: String?,
        headId: String?, headGender: String?, packIdAlt: Long?, isRecent: Int?,
        isTranslated: Int?, translationLocale: String?, otfText: String?, renderingTime: Long?
    ): JSONObject = JSONObject().apply {
        put(AnalyticsKeys.gifId, gifId ?: "")
        put(AnalyticsKeys.headType, headType ?: "")
        put(AnalyticsKeys.headSource, headSource ?: "")
        put(AnalyticsKeys.headRelation, headRelation ?: "")
        put(AnalyticsKeys.headId, headId ?: "")
        put(AnalyticsKeys.headGender, headGender ?: "")
        put(AnalyticsKeys.packIdAlt, packIdAlt ?: "")
        put(AnalyticsKeys.isRecent, isRecent ?: "")
        put(AnalyticsKeys.isTranslated, isTranslated ?: "")
        put(AnalyticsKeys.translationLocale, translationLocale ?: "")
        put(AnalyticsKeys.otfText, otfText ?: "")
        put(AnalyticsKeys.renderingTime, renderingTime ?: "")
    }


    // ── Primary (appGifScreen), logPrimaryImpression / queuePrimaryImpression / flushPrimaryBatches ──

    fun logPrimaryImpression(
        gif: GifEntity?, packIdAlt: Long?, otfText: String?,
        packageName: String?, renderingTime: Long
    ) {
        // A null gif ends the call before any lookup, so nothing is queued and no impression IDs
        // are reported.
        val currentGif = gif ?: return
        // isTranslated comes first because both the fallback text and the final OTF value depend
        // on it.
        val isTranslated = checkActiveLocale(currentGif)
        val isRecent = toBinaryFlag(packIdAlt)
        val translationLocale = resolveLocaleKey(currentGif)
        val gifId = getGifId(currentGif)

        // Animation is checked once and passed to each head helper, which skip the HeadStore
        // lookup when it is false.
        val hasAnimation = hasHeadAnimation(currentGif)
        val bobbleType = getBobbleType(currentGif, hasAnimation)
        val headGender = getHeadGender(currentGif, hasAnimation)
        val headId = getHeadId(currentGif, hasAnimation)
        val headSource = getHeadSourceType(currentGif, hasAnimation)
        val headRelation = getHeadRelation(currentGif, hasAnimation)

        // Example: otfText "hi" with isTranslated 1 ends as "" on the next line, while null
        // otfText with isTranslated 0 becomes the default language tag when one is set.
        val otfOrFallback =
            if (otfText.isNullOrBlank()) resolvePackOrTag(currentGif, packIdAlt, isTranslated) else otfText
        val resolvedOtf = if (isTranslated == 1) "" else otfOrFallback
        // The package is not stored in the record; it goes to the queue method, which writes the
        // package of the call that completes a batch into that whole batch's payload.
        val resolvedPackage = getPackageName(packageName)

        // bobbleType is passed in the headType position.
        queuePrimaryImpression(
            gifId,
            bobbleType,
            headSource,
            headRelation,
            headId,
            headGender,
            packIdAlt,
            isRecent,
            isTranslated,
            translationLocale,
            resolvedOtf,
            renderingTime,
            resolvedPackage,
        )

        // Report the gif's impression IDs
        ImpressionTracker.logMultiple(
            ImpressionIds.create(currentGif.getImpressionIds()),
            null
        )
    }

    /**
     * Appends one impression to the appGifScreen bucket for the current locale and sends the
     * bucket once it holds five. The first impression for a locale creates the list and returns
     * without a size check. On the append path, reaching exactly five copies the items to a
     * JSONArray, resets the bucket and logs one gifViewed event with resolveSessionId. Example:
     * calls 1 to 5 for one locale give one event at call 5, and calls 6 to 10 give the next. Any
     * exception inside is printed and the impression is not queued.
     */
    private fun queuePrimaryImpression(
        gifId: Long?, headType: Int?, headSource: String?, headRelation: String?,
        headId: String?, headGender: String?, packIdAlt: Long?, isRecent: Int?,
        isTranslated: Int?, translationLocale: String?, otfText: String?,
        renderingTime: Long?, viewedPackage: String?
    ) {
        try {
            val keyboardSwitcher = KeyboardSwitcher.getInstance()
            // The key is the locale active at queue time, not the gif's own locale, so impressions
            // shown under different layouts go to different buckets.
            val localeKey = if (keyboardSwitcher.isKeyboardOpen &&
                !keyboardSwitcher.packageName.equals("sinhala.keyboard.sinhalese.tamil.keyboard.app", ignoreCase = true)
            ) {
                ActiveLanguagesHolder.getInstance().activeLayout.languageLocale
            } else {
                BobbleApp.getInstance().settings.appLanguageLocale.getValue()
            }

            // Fast path: first item for this locale, start a new list without checking batch size
            if (!pendingPrimary.containsKey(localeKey)) {
                // The new list already holds this item, so a bucket can only reach five through
                // the append path below.
                pendingPrimary[localeKey] = ArrayList<JSONObject>().apply {
                    add(
                        buildImpressionJson(
                            gifId,
                            headType,
                            headSource,
                            headRelation,
                            headId,
                            headGender,
                            packIdAlt,
                            isRecent,
                            isTranslated,
                            translationLocale,
                            otfText,
                            renderingTime
                        )
                    )
                }
                return
            }

            val list = pendingPrimary[localeKey]
            list?.add(
                buildImpressionJson(
                    gifId,
                    headType,
                    headSource,
                    headRelation,
                    headId,
                    headGender,
                    packIdAlt,
                    isRecent,
                    isTranslated,
                    translationLocale,
                    otfText,
                    renderingTime
                )
            )

            // The size grows by one per call and every send resets the list, so the equality check
            // fires once per five impressions.
            if (list != null && list.size == 5) {
                val gifsArray = JSONArray()
                list.forEach { gifsArray.put(it) }
                // The bucket is emptied before the event is logged, and its key stays, so the next
                // impression takes the append path.
                pendingPrimary[localeKey] = ArrayList()

                val payload = JSONObject()
                payload.put(AnalyticsKeys.sessionId, resolveSessionId())
                payload.put(AnalyticsKeys.viewedPackage, viewedPackage)
                payload.put(AnalyticsKeys.gifsType, gifsArray)
                // The timestamp is Unix time in whole seconds.
                EventTracker.getInstance().logEventAt(
                    AnalyticsKeys.appGifScreen, AnalyticsKeys.featureKey, AnalyticsKeys.gifViewed,
                    payload.toString(), System.currentTimeMillis() / 1000, AppConstants2.Count.THREE
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Sends every locale bucket regardless of its size; empty buckets are skipped.
    private fun flushPrimaryBatches(viewedPackage: String?) {
        try {
            // Assigning a new list to a key already in the map while iterating leaves the key set
            // unchanged. Example: en_US holding 3 items and hi_IN holding none yields one event
            // with three gifs; hi_IN is skipped and keeps its key.
            pendingPrimary.forEach { (key, items) ->
                val batchArray = JSONArray()
                items.forEach { batchArray.put(it) }
                if (batchArray.length() < 1) return@forEach
                pendingPrimary[key] = ArrayList()
                val payload = JSONObject()
                // Each flushed batch carries the session ID resolved at flush time and the package
                // passed to the flush, not values current when the items were queued.
                payload.put(AnalyticsKeys.sessionId, resolveSessionId())
                payload.put(AnalyticsKeys.viewedPackage, viewedPackage)
                payload.put(AnalyticsKeys.gifsType, batchArray)
                EventTracker.getInstance().logEventAt(
                    AnalyticsKeys.appGifScreen, AnalyticsKeys.featureKey, AnalyticsKeys.gifViewed,
                    payload.toString(), System.currentTimeMillis() / 1000, AppConstants2.Count.THREE
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // ── Secondary (kbGifScreen) — same batching logic as primary ────────────

    fun logSecondaryImpression(
        gif: GifEntity?, packIdAlt: Long?, otfText: String?,
        packageName: String?, renderingTime: Long?
    ) {
        // Derives the same fields in the same way as logPrimaryImpression; renderingTime may be
        // null here and is then written as an empty string.
        val currentGif = gif ?: return
        val isTranslated = checkActiveLocale(currentGif)
        val isRecent = toBinaryFlag(packIdAlt)
        val translationLocale = resolveLocaleKey(currentGif)
        val gifId = getGifId(currentGif)

        val hasAnimation = hasHeadAnimation(currentGif)
        val bobbleType = getBobbleType(currentGif, hasAnimation)
        val headGender = getHeadGender(currentGif, hasAnimation)
        val headId = getHeadId(currentGif, hasAnimation)
        val headSource = getHeadSourceType(currentGif, hasAnimation)
        val headRelation = getHeadRelation(currentGif, hasAnimation)

        val resolvedPackage = getPackageName(packageName)
        val otfOrFallback =
            if (otfText.isNullOrBlank()) resolvePackOrTag(currentGif, packIdAlt, isTranslated) else otfText
        val resolvedOtf =
            if (isTranslated == 1) "" else otfOrFallback

        // The impression goes to the kbGifScreen bucket instead of the appGifScreen one.
        queueSecondaryImpression(
            gifId,
            bobbleType,
            headSource,
            headRelation,
            headId,
            headGender,
            packIdAlt,
            isRecent,
            isTranslated,
            translationLocale,
            resolvedOtf,
            renderingTime,
            resolvedPackage,
        )

        // Report the gif's impression IDs
        ImpressionTracker.logMultiple(
            ImpressionIds.create(currentGif.getImpressionIds()),
            null
        )
    }

    /**
     * Same five-per-locale batching as queuePrimaryImpression, applied to the kbGifScreen bucket.
     * The payload's session ID comes from resolveUniqueSessionId, so a keyboard ID wins over an
     * app ID. isRecent is non-null here, unlike in the primary queue.
     */
    private fun queueSecondaryImpression(
        gifId: Long?, headType: Int?, headSource: String?, headRelation: String?,
        headId: String?, headGender: String?, packIdAlt: Long?, isRecent: Int,
        isTranslated: Int?, translationLocale: String?, otfText: String?,
        renderingTime: Long?, viewedPackage: String?
    ) {
        try {
            val keyboardSwitcher = KeyboardSwitcher.getInstance()
            val localeKey = if (keyboardSwitcher.isKeyboardOpen &&
                !keyboardSwitcher.packageName.equals("sinhala.keyboard.sinhalese.tamil.keyboard.app", ignoreCase = true)
            ) {
                ActiveLanguagesHolder.getInstance().activeLayout.languageLocale
            } else {
                BobbleApp.getInstance().settings.appLanguageLocale.getValue()
            }

            // Fast path: first item for this locale
            if (!pendingSecondary.containsKey(localeKey)) {
                pendingSecondary[localeKey] = ArrayList<JSONObject>().apply {
                    add(
                        buildImpressionJson(
                            gifId,
                            headType,
                            headSource,
                            headRelation,
                            headId,
                            headGender,
                            packIdAlt,
                            isRecent,
                            isTranslated,
                            translationLocale,
                            otfText,
                            renderingTime
                        )
                    )
                }
                return
            }

            val list = pendingSecondary[localeKey]
            list?.add(
                buildImpressionJson(
                    gifId,
                    headType,
                    headSource,
                    headRelation,
                    headId,
                    headGender,
                    packIdAlt,
                    isRecent,
                    isTranslated,
                    translationLocale,
                    otfText,
                    renderingTime
                )
            )

            // A locale that gets fewer than five impressions never reaches this branch and waits
            // for flushSecondaryBatches.
            if (list != null && list.size == 5) {
                val gifsArray = JSONArray()
                list.forEach { gifsArray.put(it) }
                pendingSecondary[localeKey] = ArrayList()

                val payload = JSONObject()
                // Keyboard batches prefer the keyboard's unique session ID
                payload.put(AnalyticsKeys.sessionId, resolveUniqueSessionId())
                payload.put(AnalyticsKeys.viewedPackage, viewedPackage)
                payload.put(AnalyticsKeys.gifsType, gifsArray)
                EventTracker.getInstance().logEventAt(
                    AnalyticsKeys.kbGifScreen, AnalyticsKeys.featureKey, AnalyticsKeys.gifViewed,
                    payload.toString(), System.currentTimeMillis() / 1000, AppConstants2.Count.THREE
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends every non-empty kbGifScreen bucket as one event regardless of size and resets it,
     * using resolveUniqueSessionId; empty buckets keep their key and are skipped.
     */
    private fun flushSecondaryBatches(viewedPackage: String?) {
        try {
            pendingSecondary.forEach { (key, items) ->
                val batchArray = JSONArray()
                items.forEach { batchArray.put(it) }
                if (batchArray.length() < 1) return@forEach
                pendingSecondary[key] = ArrayList()
                val payload = JSONObject()
                payload.put(AnalyticsKeys.sessionId, resolveUniqueSessionId())
                payload.put(AnalyticsKeys.viewedPackage, viewedPackage)
                payload.put(AnalyticsKeys.gifsType, batchArray)
                EventTracker.getInstance().logEventAt(
                    AnalyticsKeys.kbGifScreen, AnalyticsKeys.featureKey, AnalyticsKeys.gifViewed,
                    payload.toString(), System.currentTimeMillis() / 1000, AppConstants2.Count.THREE
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // ── Tertiary (kbSuggestionDrawer) ──────────────────────────────────────

    fun logTertiaryImpression(
        gif: GifEntity?, packIdAlt: Long?, otfText: String?,
        packageName: String?, renderingTime: Long?
    ) {
        // Same field derivation as the other log methods; only the target bucket differs.
        val currentGif = gif ?: return
        val isTranslated = checkActiveLocale(currentGif)
        val isRecent = toBinaryFlag(packIdAlt)
        val translationLocale = resolveLocaleKey(currentGif)
        val gifId = getGifId(currentGif)

        val hasAnimation = hasHeadAnimation(currentGif)
        val bobbleType = getBobbleType(currentGif, hasAnimation)
        val headGender = getHeadGender(currentGif, hasAnimation)
        val headId = getHeadId(currentGif, hasAnimation)
        val headSource = getHeadSourceType(currentGif, hasAnimation)
        val headRelation = getHeadRelation(currentGif, hasAnimation)

        val resolvedPackage = getPackageName(packageName)
        val otfOrFallback =
            if (otfText.isNullOrBlank()) resolvePackOrTag(currentGif, packIdAlt, isTranslated) else otfText
        val resolvedOtf =
            if (isTranslated == 1) "" else otfOrFallback

        queueTertiaryImpression(
            gifId,
            bobbleType,
            headSource,
            headRelation,
            headId,
            headGender,
            packIdAlt,
            isRecent,
            isTranslated,
            translationLocale,
            resolvedOtf,
            renderingTime,
            resolvedPackage,
        )

        // Report the gif's impression IDs
        ImpressionTracker.logMultiple(
            ImpressionIds.create(currentGif.getImpressionIds()),
            null
        )
    }

    /**
     * Five-per-locale batching for kbSuggestionDrawer impressions; a full bucket is logged under
     * that screen name with resolveUniqueSessionId.
     */
    private fun queueTertiaryImpression(
        gifId: Long?, headType: Int?, headSource: String?, headRelation: String?,
        headId: String?, headGender: String?, packIdAlt: Long?, isRecent: Int,
        isTranslated: Int?, translationLocale: String?, otfText: String?,
        renderingTime: Long?, viewedPackage: String?
    ) {
        try {
            val keyboardSwitcher = KeyboardSwitcher.getInstance()
            val localeKey = if (keyboardSwitcher.isKeyboardOpen &&
                !keyboardSwitcher.packageName.equals("sinhala.keyboard.sinhalese.tamil.keyboard.app", ignoreCase = true)
            ) {
                ActiveLanguagesHolder.getInstance().activeLayout.languageLocale
            } else {
                BobbleApp.getInstance().settings.appLanguageLocale.getValue()
            }

            // Fast path: first item for this locale
            if (!pendingTertiary.containsKey(localeKey)) {
                pendingTertiary[localeKey] = ArrayList<JSONObject>().apply {
                    add(
                        buildImpressionJson(
                            gifId,
                            headType,
                            headSource,
                            headRelation,
                            headId,
                            headGender,
                            packIdAlt,
                            isRecent,
                            isTranslated,
                            translationLocale,
                            otfText,
                            renderingTime
                        )
                    )
                }
                return
            }

            val list = pendingTertiary[localeKey]
            list?.add(
                buildImpressionJson(
                    gifId,
                    headType,
                    headSource,
                    headRelation,
                    headId,
                    headGender,
                    packIdAlt,
                    isRecent,
                    isTranslated,
                    translationLocale,
                    otfText,
                    renderingTime
                )
            )

            // Example: with one impression already queued for a locale, four more calls raise the
            // list to five and send it; a sixth call finds the emptied list and starts again from
            // one.
            if (list != null && list.size == 5) {
                val gifsArray = JSONArray()
                list.forEach { gifsArray.put(it) }
                pendingTertiary[localeKey] = ArrayList()

                val payload = JSONObject()
                payload.put(AnalyticsKeys.sessionId, resolveUniqueSessionId())
                payload.put(AnalyticsKeys.viewedPackage, viewedPackage)
                payload.put(AnalyticsKeys.gifsType, gifsArray)
                EventTracker.getInstance().logEventAt(
                    AnalyticsKeys.kbSuggestionDrawer, AnalyticsKeys.featureKey, AnalyticsKeys.gifViewed,
                    payload.toString(), System.currentTimeMillis() / 1000, AppConstants2.Count.THREE
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Drains every non-empty kbSuggestionDrawer bucket into its own event, whatever its size, and
     * resets each to an empty list.
     */
    private fun flushTertiaryBatches(viewedPackage: String?) {
        try {
            pendingTertiary.forEach { (key, items) ->
                val batchArray = JSONArray()
                items.forEach { batchArray.put(it) }
                if (batchArray.length() < 1) return@forEach
                pendingTertiary[key] = ArrayList()
                val payload = JSONObject()
                payload.put(AnalyticsKeys.sessionId, resolveUniqueSessionId())
                payload.put(AnalyticsKeys.viewedPackage, viewedPackage)
                payload.put(AnalyticsKeys.gifsType, batchArray)
                EventTracker.getInstance().logEventAt(
                    AnalyticsKeys.kbSuggestionDrawer, AnalyticsKeys.featureKey, AnalyticsKeys.gifViewed,
                    payload.toString(), System.currentTimeMillis() / 1000, AppConstants2.Count.THREE
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // ── Quaternary (kbEmojiSuggestion) ──────

    fun logQuaternaryImpression(
        gif: GifEntity?, packIdAlt: Long?, otfText: String?,
        packageName: String?, renderingTime: Long?
    ) {
        // Unlike the other three log methods, this one queues the impression without reporting the
        // gif's impression IDs to ImpressionTracker.
        val currentGif = gif ?: return
        val isTranslated = checkActiveLocale(currentGif)
        val isRecent = toBinaryFlag(packIdAlt)
        val translationLocale = resolveLocaleKey(currentGif)
        val gifId = getGifId(currentGif)

        val hasAnimation = hasHeadAnimation(currentGif)
        val bobbleType = getBobbleType(currentGif, hasAnimation)
        val headGender = getHeadGender(currentGif, hasAnimation)
        val headId = getHeadId(currentGif, hasAnimation)
        val headSource = getHeadSourceType(currentGif, hasAnimation)
        val headRelation = getHeadRelation(currentGif, hasAnimation)

        val resolvedPackage = getPackageName(packageName)
        val otfOrFallback =
            if (otfText.isNullOrBlank()) resolvePackOrTag(currentGif, packIdAlt, isTranslated) else otfText
        val resolvedOtf =
            if (isTranslated == 1) "" else otfOrFallback

        queueQuaternaryImpression(
            gifId,
            bobbleType,
            headSource,
            headRelation,
            headId,
            headGender,
            packIdAlt,
            isRecent,
            isTranslated,
            translationLocale,
            resolvedOtf,
            renderingTime,
            resolvedPackage,
        )
    }

    /**
     * Five-per-locale batching for kbEmojiSuggestion impressions, keyed and reset like the other
     * queues and logged with resolveUniqueSessionId.
     */
    private fun queueQuaternaryImpression(
        gifId: Long?, headType: Int?, headSource: String?, headRelation: String?,
        headId: String?, headGender: String?, packIdAlt: Long?, isRecent: Int,
        isTranslated: Int?, translationLocale: String?, otfText: String?,
        renderingTime: Long?, viewedPackage: String?
    ) {
        try {
            val keyboardSwitcher = KeyboardSwitcher.getInstance()
            // Keys from the keyboard layout and from the app setting share one map, so the same
            // locale string from either source lands in the same bucket.
            val localeKey = if (keyboardSwitcher.isKeyboardOpen &&
                !keyboardSwitcher.packageName.equals("sinhala.keyboard.sinhalese.tamil.keyboard.app", ignoreCase = true)
            ) {
                ActiveLanguagesHolder.getInstance().activeLayout.languageLocale
            } else {
                BobbleApp.getInstance().settings.appLanguageLocale.getValue()
            }

            // Fast path: first item for this locale
            if (!pendingQuaternary.containsKey(localeKey)) {
                pendingQuaternary[localeKey] = ArrayList<JSONObject>().apply {
                    add(
                        buildImpressionJson(
                            gifId,
                            headType,
                            headSource,
                            headRelation,
                            headId,
                            headGender,
                            packIdAlt,
                            isRecent,
                            isTranslated,
                            translationLocale,
                            otfText,
                            renderingTime
                        )
                    )
                }
                return
            }

            val list = pendingQuaternary[localeKey]
            list?.add(
                buildImpressionJson(
                    gifId,
                    headType,
                    headSource,
                    headRelation,
                    headId,
                    headGender,
                    packIdAlt,
                    isRecent,
                    isTranslated,
                    translationLocale,
                    otfText,
                    renderingTime
                )
            )

            if (list != null && list.size == 5) {
                val gifsArray = JSONArray()
                list.forEach { gifsArray.put(it) }
                pendingQuaternary[localeKey] = ArrayList()

                val payload = JSONObject()
                payload.put(AnalyticsKeys.sessionId, resolveUniqueSessionId())
                payload.put(AnalyticsKeys.viewedPackage, viewedPackage)
                payload.put(AnalyticsKeys.gifsType, gifsArray)
                EventTracker.getInstance().logEventAt(
                    AnalyticsKeys.kbEmojiSuggestion, AnalyticsKeys.featureKey, AnalyticsKeys.gifViewed,
                    payload.toString(), System.currentTimeMillis() / 1000, AppConstants2.Count.THREE
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Drains every non-empty kbEmojiSuggestion bucket, one event per locale, regardless of how
     * many items it holds.
     */
    private fun flushQuaternaryBatches(viewedPackage: String?) {
        try {
            pendingQuaternary.forEach { (key, items) ->
                val batchArray = JSONArray()
                items.forEach { batchArray.put(it) }
                if (batchArray.length() < 1) return@forEach
                pendingQuaternary[key] = ArrayList()
                val payload = JSONObject()
                payload.put(AnalyticsKeys.sessionId, resolveUniqueSessionId())
                payload.put(AnalyticsKeys.viewedPackage, viewedPackage)
                payload.put(AnalyticsKeys.gifsType, batchArray)
                EventTracker.getInstance().logEventAt(
                    AnalyticsKeys.kbEmojiSuggestion, AnalyticsKeys.featureKey, AnalyticsKeys.gifViewed,
                    payload.toString(), System.currentTimeMillis() / 1000, AppConstants2.Count.THREE
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends one gifShared event for a single gif right away, without batching, under the given
     * screen name. The fields are derived as in the log methods above, plus the share values
     * sharedAs and sharedPackage. No package name or rendering time is involved. A null gif sends
     * nothing.
     */
    fun logScreenImpression(
        screenName: String, gif: GifEntity?, packIdAlt: Long?, otfText: String?,
        sharedAs: String?, sharedPackage: String?
    ) {
        val currentGif = gif ?: return
        val isTranslated = checkActiveLocale(currentGif)
        val isRecent = toBinaryFlag(packIdAlt)
        val translationLocale = resolveLocaleKey(currentGif)
        val gifId = getGifId(currentGif)

        val hasAnimation = hasHeadAnimation(currentGif)
        val bobbleType = getBobbleType(currentGif, hasAnimation)
        val headGender = getHeadGender(currentGif, hasAnimation)
        val headId = getHeadId(currentGif, hasAnimation)
        val headSource = getHeadSourceType(currentGif, hasAnimation)
        val headRelation = getHeadRelation(currentGif, hasAnimation)

        val otfOrFallback =
            if (otfText.isNullOrBlank()) resolvePackOrTag(currentGif, packIdAlt, isTranslated) else otfText
        // Same rule as the other log methods, written as a when: a translated gif carries empty
        // text.
        val resolvedOtf = when (isTranslated) {
            1 -> ""
            else -> otfOrFallback
        }

        sendScreenEvent(
            screenName,
            resolvedOtf,
            gifId,
            packIdAlt,
            isRecent,
            isTranslated,
            translationLocale,
            sharedAs,
            sharedPackage,
            bobbleType,
            headGender,
            headId,
            headSource,
            headRelation
        )

        // Report the gif's alternate impression IDs
        ImpressionTracker.logMultiple(
            ImpressionIds.create(currentGif.getImpressionIdsAlt()),
            null
        )
    }

    /**
     * Builds the share payload and logs it as gifShared under screenName. buildEventJson first
     * writes resolveUniqueSessionId; for appGifScreen, compared ignoring case, put overwrites that
     * key with resolveSessionId. Only JSONException is caught here, so other exceptions reach the
     * caller of logScreenImpression.
     */
    private fun sendScreenEvent(
        screenName: String, otfText: String?, gifId: Long?,
        packIdAlt: Long?, isRecent: Int, isTranslated: Int?,
        translationLocale: String?, sharedAs: String?, sharedPackage: String?,
        headType: Int?, headGender: String?, headId: String?, headSource: String?, headRelation: String?
    ) {
        try {
            val payload = buildEventJson(
                otfText, gifId, packIdAlt, isRecent, isTranslated,
                translationLocale, sharedAs, sharedPackage,
                headType, headGender, headId, headSource, headRelation
            )

            if (screenName.equals(AnalyticsKeys.appGifScreen, ignoreCase = true)) {
                payload.put(AnalyticsKeys.sessionId, resolveSessionId())
            }

            EventTracker.getInstance().logEventAt(
                screenName, AnalyticsKeys.featureKey, AnalyticsKeys.gifShared,
                payload.toString(), System.currentTimeMillis() / 1000, AppConstants2.Count.THREE
            )
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Writes every share field, turning nulls into empty strings so each key is present. isRecent
     * is non-null and written as a number. Each call also refreshes cachedSessionId through
     * resolveUniqueSessionId.
     */
    private fun buildEventJson(
        otfText: String?, gifId: Long?, packIdAlt: Long?,
        isRecent: Int, isTranslated: Int?, translationLocale: String?,
        sharedAs: String?, sharedPackage: String?,
        headType: Int?, headGender: String?, headId: String?,
        headSource: String?, headRelation: String?
    ): JSONObject = JSONObject().apply {
        put(AnalyticsKeys.sessionId, resolveUniqueSessionId())
        put(AnalyticsKeys.otfText, otfText ?: "")
        put(AnalyticsKeys.gifId, gifId ?: "")
        put(AnalyticsKeys.packIdAlt, packIdAlt ?: "")
        put(AnalyticsKeys.isRecent, isRecent)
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

    /**
     * Sends the pending impressions of all four buckets regardless of batch size,
     * skipping buckets whose map is empty.
     */
    fun flushAllBatches(viewedPackage: String?) {
        // A map whose keys hold only empty lists still passes isNotEmpty and is walked, but its
        // flush sends nothing for those keys. The buckets drain in the fixed order primary,
        // secondary, tertiary, quaternary, all with the same package.
        if (pendingPrimary.isNotEmpty()) flushPrimaryBatches(viewedPackage)
        if (pendingSecondary.isNotEmpty()) flushSecondaryBatches(viewedPackage)
        if (pendingTertiary.isNotEmpty()) flushTertiaryBatches(viewedPackage)
        if (pendingQuaternary.isNotEmpty()) flushQuaternaryBatches(viewedPackage)
    }

    // ── Batch-buffer API ──────────────────────────────────────────────────────

    /** Builds the impression JSON that [logPrimaryImpression] would queue, without queueing it. */
    fun buildPrimaryImpressionJson(
        gif: GifEntity?,
        packIdAlt: Long?,
        otfText: String?,
        packageName: String?,
        renderingTime: Long
    ): JSONObject? {
        // A null gif gives null instead of a record.
        val currentGif = gif ?: return null
        val isTranslated = checkActiveLocale(currentGif)
        val isRecent = toBinaryFlag(packIdAlt)
        val translationLocale = resolveLocaleKey(currentGif)
        val gifId = getGifId(currentGif)
        val hasAnimation = hasHeadAnimation(currentGif)
        val bobbleType = getBobbleType(currentGif, hasAnimation)
        val headGender = getHeadGender(currentGif, hasAnimation)
        val headId = getHeadId(currentGif, hasAnimation)
        val headSource = getHeadSourceType(currentGif, hasAnimation)
        val headRelation = getHeadRelation(currentGif, hasAnimation)
        val otfOrFallback =
            if (otfText.isNullOrBlank()) resolvePackOrTag(currentGif, packIdAlt, isTranslated) else otfText
        val resolvedOtf = if (isTranslated == 1) "" else otfOrFallback
        getPackageName(packageName)
        // The record has the same keys and values as a queued primary impression; nothing is
        // queued, sent or reported to ImpressionTracker.
        return buildImpressionJson(
            gifId, bobbleType, headSource, headRelation, headId, headGender,
            packIdAlt, isRecent, isTranslated, translationLocale, resolvedOtf, renderingTime
        )
    }

    /**
     * Drains a caller-owned map of locale lists into gifViewed events under screenName, in chunks
     * of five. Every fifth item sends an event and starts a fresh array; the key is then reset and
     * any remainder goes out as a last event. Example: 12 items send 5, 5 and 2; exactly 10 send
     * two events and no remainder. Null entries are skipped and not counted, every event uses
     * resolveSessionId, and a null map does nothing.
     */
    fun flushScreenBatches(
        screenName: String,
        viewedPackage: String?,
        map: ConcurrentHashMap<String, ArrayList<JSONObject>>?
    ) {
        // One try covers every key, so an exception ends the whole drain: keys handled before it
        // are already sent and reset, later ones keep their items.
        try {
            map?.forEach { (key, items) ->
                var batchArray = JSONArray()
                items?.indices?.forEach { i ->
                    items[i]?.let { batchArray.put(it) }
                    if (batchArray.length() == 5) {
                        val payload = JSONObject()
                        payload.put(AnalyticsKeys.sessionId, resolveSessionId())
                        payload.put(AnalyticsKeys.viewedPackage, viewedPackage)
                        payload.put(AnalyticsKeys.gifsType, batchArray)
                        EventTracker.getInstance().logEventAt(
                            screenName, AnalyticsKeys.featureKey, AnalyticsKeys.gifViewed,
                            payload.toString(), System.currentTimeMillis() / 1000, AppConstants2.Count.THREE
                        )
                        batchArray = JSONArray()
                    }
                }
                // The key is reset before the remainder is sent, even when there is none;
                // ConcurrentHashMap allows replacing a value while its entries are being iterated.
                map[key] = ArrayList<JSONObject>()
                if (batchArray.length() < 1) return@forEach
                val payload = JSONObject()
                payload.put(AnalyticsKeys.sessionId, resolveSessionId())
                payload.put(AnalyticsKeys.viewedPackage, viewedPackage)
                payload.put(AnalyticsKeys.gifsType, batchArray)
                EventTracker.getInstance().logEventAt(
                    screenName, AnalyticsKeys.featureKey, AnalyticsKeys.gifViewed,
                    payload.toString(), System.currentTimeMillis() / 1000, AppConstants2.Count.THREE
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

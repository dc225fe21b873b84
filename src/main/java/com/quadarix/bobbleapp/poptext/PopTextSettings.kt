/*
 * Holds the pop text configuration in memory and decides where and how often pop text may appear.
 * The values are read from FeatureFlags preferences once, when the object is first used. Property
 * initializers run top to bottom, so defaults are parsed before the cached values that fall back
 * to them. The cached model is split into keyword, tag and fallback lists, which findPopTexts,
 * templates, keywords and getTemplatesForLanguage then read. The reload methods re-read single
 * preferences after they change. updateForPackage sets the GIF/sticker flag per editor, and
 * updateDisplayCount counts displays in preferences against the display limit.
 */
package com.quadarix.bobbleapp.poptext

import com.android.inputmethod.indic.InputAttributes
import com.google.gson.Gson
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.poptext.data.FeatureFlags
import com.quadarix.bobbleapp.poptext.data.LayoutEntity
import com.quadarix.bobbleapp.poptext.model.PopTextItem
import com.quadarix.bobbleapp.poptext.model.PopTextModel
import com.quadarix.bobbleapp.util.AppUtils
import com.quadarix.bobbleapp.util.ShareUtils2
import com.quadarix.bobbleapp.util.StringUtils2

object PopTextSettings {

    /**
     * This is a getter, so FeatureFlags.sharedPrefs() is called again on every access rather than
     * stored once.
     */
    private val prefs get() = FeatureFlags.sharedPrefs()

    // Style
    private var styleId: Int = FeatureFlags.styleId(prefs)
    fun getStyleId() = styleId

    // Quota & cooldown
    private var popTextQuota = FeatureFlags.popTextQuota(prefs)
    private var cooldown = FeatureFlags.cooldown(prefs)
    fun getCooldown() = cooldown

    // Counters
    private var shownCount = FeatureFlags.shownCount(prefs)

    // Text
    private var popTextEnabled = FeatureFlags.popTextEnabled(prefs)
    fun getPopTextEnabled() = popTextEnabled

    /**
     * A missing stored text becomes an empty string, so getCurrentText never returns null.
     */
    private var currentText = FeatureFlags.currentText(prefs) ?: ""
    fun getCurrentText() = currentText

    private val textCache = HashMap<String, LayoutEntity>()
    fun getTextCache() = textCache

    // Allowed flag
    private var popTextAllowed: Boolean = FeatureFlags.popTextAllowed(prefs)
    fun getPopTextAllowed() = popTextAllowed

    // GIF / sticker enabled (runtime only)
    private var gifStickerEnabled = false
    fun getGifStickerEnabled() = gifStickerEnabled

    // Package names
    private val defaultPackageNames = Gson().fromJson(
        FeatureFlags.defaultPackageNamesJson(prefs),
        Array<String>::class.java
    ).toList()
    /**
     * If the stored JSON fails to parse, the defaults parsed just above are used.
     * defaultPackageNames must stay declared before this property so it is already initialized
     * when the catch runs.
     */
    private var packageNames = try {
        Gson().fromJson(
            FeatureFlags.packageNamesJson(prefs),
            Array<String>::class.java
        ).toList()
    } catch (e: Exception) {
        defaultPackageNames
    }
    fun getPackageNames(): List<String> {
        // An empty stored list also falls back to the defaults, not only a failed parse.
        return if (packageNames.isNullOrEmpty()) defaultPackageNames else packageNames
    }

    // Model – keyword/tag/fallback splits
    private val defaultModel: PopTextModel = Gson().fromJson(
        FeatureFlags.defaultModelJson(prefs),
        PopTextModel::class.java
    )
    private var cachedModel: PopTextModel = try {
        Gson().fromJson(
            FeatureFlags.cachedModelJson(prefs),
            PopTextModel::class.java
        )
    } catch (e: Exception) {
        defaultModel
    }

    // Items with neither tags nor keywords; the default model when there are none
    private var fallbackTexts = if (!cachedModel.isNullOrEmpty()) {
        // Keeps items with neither tags nor keywords. If the cached model has none, the whole
        // default model becomes the fallback.
        cachedModel?.filter { it.tags.isNullOrEmpty() && it.keywords.isNullOrEmpty() }
            ?.takeIf { it.isNotEmpty() }
            ?: defaultModel
    } else {
        defaultModel
    }

    /**
     * Items with at least one keyword, tagged or not. The templates getter narrows these to the
     * untagged ones.
     */
    private var keywordTexts = cachedModel?.filter { !it.keywords.isNullOrEmpty() } ?: ArrayList()

    private var tagTexts = cachedModel?.filter { !it.tags.isNullOrEmpty() } ?: ArrayList()
    fun getTagTexts() = tagTexts

    /**
     * Re-reads the stored model and rebuilds the tag, fallback and keyword lists in that order.
     * fallbackTexts must be rebuilt before keywordTexts, because keywordTexts falls back to it.
     */
    fun reloadCachedModel() {
        val json = FeatureFlags.cachedModelJson(prefs)
        val model: PopTextModel = Gson().fromJson(json, PopTextModel::class.java)
        cachedModel = model
        tagTexts = cachedModel?.filter { !it.tags.isNullOrEmpty() } ?: ArrayList()
        fallbackTexts = if (!cachedModel.isNullOrEmpty()) {
            cachedModel?.filter { it.tags.isNullOrEmpty() && it.keywords.isNullOrEmpty() }
                ?.takeIf { it.isNotEmpty() }
                ?: defaultModel
        } else {
            defaultModel
        }
        keywordTexts = cachedModel?.filter { !it.keywords.isNullOrEmpty() } ?: fallbackTexts
    }

    fun findPopTexts(searchKeyword: String?): List<PopTextItem> {
        // A null or empty search, or no keyword items at all, skips matching and returns the
        // fallback list.
        if (searchKeyword.isNullOrEmpty() || keywordTexts.isEmpty())
            return fallbackTexts

        // Matching is exact, case-sensitive list membership. With keywords ["hi", "hello"], "hi"
        // matches but "Hi" or "h" does not. No match at all also returns the fallback list.
        val keywordPopTexts = keywordTexts.filter { pop -> pop.keywords.contains(searchKeyword) }
        return if (keywordPopTexts.isEmpty()) fallbackTexts else keywordPopTexts
    }

    // Watermark, text length and compression
    var showWatermark = FeatureFlags.showWatermark(prefs)
    var watermarkId: String = FeatureFlags.watermarkId(prefs)
    var maxCharCount = FeatureFlags.maxCharCount(prefs)
    var compressRequested = false

    /**
     * Templates picked by their own keywords (those without language tags).
     */
    val templates: List<PopTextItem>
        get() = keywordTexts.filter { it.tags.isNullOrEmpty() }

    /**
     * The words that pick a random language template: the keywords of the tagged templates, or
     * null when they have none.
     */
    val keywords: List<String>?
        get() = tagTexts.flatMap { it.keywords }.takeIf { it.isNotEmpty() }

    /**
     * The templates tagged with the language, else the fallback templates.
     */
    fun getTemplatesForLanguage(language: String): List<PopTextItem> =
        tagTexts.filter { it.tags?.contains(language) == true }.ifEmpty { fallbackTexts }

    private var dismissed = FeatureFlags.dismissed(prefs)
    private var featureEnabled = FeatureFlags.featureEnabled(prefs)

    /**
     * Only these two flags are re-read. Every other cached field keeps its value until its own
     * reload method runs.
     */
    fun reloadAllowedFlags() {
        popTextAllowed = FeatureFlags.popTextAllowed(prefs)
        featureEnabled = FeatureFlags.featureEnabled(prefs)
    }

    // Reload helpers
    fun reloadStyleId() {
        styleId = FeatureFlags.styleId(prefs)
    }

    fun reloadPackageNames() {
        packageNames = Gson().fromJson(
            FeatureFlags.packageNamesJson(prefs),
            Array<String>::class.java
        ).toList()
    }

    fun reloadPopTextQuota() {
        popTextQuota = FeatureFlags.popTextQuota(prefs)
    }

    fun reloadCooldown() {
        cooldown = FeatureFlags.cooldown(prefs)
    }

    fun reloadShownCount() {
        shownCount = FeatureFlags.shownCount(prefs)
    }

    fun reloadCurrentText() {
        currentText = FeatureFlags.currentText(prefs) ?: ""
    }

    fun reloadPopTextEnabled() {
        popTextEnabled = FeatureFlags.popTextEnabled(prefs)
    }

    private var isSessionActive = false

    fun setSessionActive(active: Boolean) {
        isSessionActive = active
    }

    fun setGifStickerEnabled(enabled: Boolean) {
        this.gifStickerEnabled = enabled
    }

    /**
     * The checks run in order and the first false wins. An unsupported package or a disabled
     * feature gives false. Next, the package must be a supported editor or an allowed package,
     * with one package excluded from the allowed route. Then the input must be general text and
     * not a password field. If all checks pass, the result is the attribute's
     * canShowGifAndStickerIcon.
     */
    fun updateForPackage(packageName: String, attribute: InputAttributes?) {
        val enabled = when {
            !StringUtils2.isPackageSupported(packageName) -> false
            !featureEnabled -> false
            else -> {
                val shouldSkip = when {
                    BobbleApp.getInstance().appContext.let { ctx ->
                        AppUtils.isSupportedEditor(ctx, packageName, attribute?.editorInfo)
                    } -> false
                    ShareUtils2.isPackageAllowed(packageName) && !packageName.contains("sinhala.keyboard.sinhalese.tamil.keyboard.app") -> false
                    else -> true
                }
                if (shouldSkip) false
                else if (attribute == null || !attribute.mIsGeneralTextInput) false
                else if (isPasswordInput(attribute)) false
                else attribute.canShowGifAndStickerIcon
            }
        }
        // Overwrites the result for the previous package, so the flag reflects only the latest
        // editor.
        gifStickerEnabled = enabled
    }

    private fun isPasswordInput(attribute: InputAttributes?): Boolean {
        return attribute?.mIsPasswordField == true || attribute?.mIsPasswordField2 == true
    }

    /**
     * Does nothing once pop text is dismissed in preferences. During an active session, each
     * non-forced call adds one display while the count is below the limit. For example, with a
     * limit of 3, a count of 2 becomes 3, the quota is reached and popTextAllowed is turned off. A
     * forced end, with or without an active session, re-allows pop text and resets the count to 1.
     */
    fun updateDisplayCount(forcedEnd: Boolean) {
        if (FeatureFlags.dismissed(prefs)) return

        if (isSessionActive && !forcedEnd) {
            if (FeatureFlags.displayCount(prefs) < FeatureFlags.displayLimit(prefs)) {
                FeatureFlags.setDisplayCount(
                    prefs,
                    FeatureFlags.displayCount(prefs) + 1
                )
                if (isQuotaReached()) {
                    FeatureFlags.setPopTextAllowed(prefs, false)
                    reloadAllowedFlags()
                }
            }
        } else if (forcedEnd) {
            FeatureFlags.setPopTextAllowed(prefs, true)
            FeatureFlags.setDisplayCount(prefs, 1)
            reloadAllowedFlags()
        }
    }

    fun isPopTextAvailable(): Boolean {
        // Reads dismissed from preferences on each call, so a dismissal stored after startup takes
        // effect at once.
        return featureEnabled && !FeatureFlags.dismissed(prefs)
    }

    fun isQuotaReached(): Boolean {
        // True once the stored count meets or passes the limit. A limit of 0 makes it true from
        // the start.
        return FeatureFlags.displayCount(prefs) >= FeatureFlags.displayLimit(prefs)
    }
}

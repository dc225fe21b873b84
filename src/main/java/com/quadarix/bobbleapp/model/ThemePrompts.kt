/*
 * Model for a theme prompt: string colours, per-language texts, keyboard-session thresholds, a
 * show limit, impression trackers and local display counters. The normalised getters turn colour
 * strings into Android colour ints and fall back to fixed defaults when a value is null or
 * unparseable. The text getters fall back to English and then to an empty string.
 */
package com.quadarix.bobbleapp.model

import android.graphics.Color

class ThemePrompts {
    var brandCampaignId = -1
    var type: String? = null
    var id = 0
    var localConfig: LocalConfig = LocalConfig()
    var text: HashMap<String, String> = HashMap()
    var textMaxLines = 0
    var textColor: String? = null
    var ctaText: HashMap<String, String> = HashMap()
    var ctaTextColor: String? = null
    var backgroundColor: String? = null
    var ctaBackgroundColor: String? = null
    var logoURL: String? = null
    var minKBSessionCount = 0
    var repeatKBSessionCount = 0
    var maxCount = 0
    var impressionTrackers: List<ImpressionTracker>? = ArrayList()

    /**
     * Color.parseColor throws on an unrecognised string. For example, "blue-ish" is caught, its
     * stack trace is printed, and white is returned.
     */
    val normalisedTextColor: Int
        get() {
            if (textColor != null) {
                try {
                    return Color.parseColor(textColor)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return Color.parseColor("#ffffff")
        }
    /**
     * Defaults to #19398a, the same as the background default, and pairs with the white CTA
     * background default.
     */
    val normalisedCTATextColor: Int
        get() {
            if (ctaTextColor != null) {
                try {
                    return Color.parseColor(ctaTextColor)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return Color.parseColor("#19398a")
        }
    val normalisedBackgroundColor: Int
        get() {
            if (backgroundColor != null) {
                try {
                    return Color.parseColor(backgroundColor)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return Color.parseColor("#19398a")
        }

    val normalisedCTABackgroundColor: Int
        get() {
            if (ctaBackgroundColor != null) {
                try {
                    return Color.parseColor(ctaBackgroundColor)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return Color.parseColor("#ffffff")
        }


    /**
     * Lookup order is languageCode, then "en", then "". For example, text {"en":"Hi"} with code
     * "hi" returns "Hi".
     */
    fun getTextBasedOnLanguage(languageCode: String): String {
        var textValue = text[languageCode]
        if (textValue == null) textValue = text["en"]
        if (textValue == null) textValue = ""
        return textValue
    }
    fun getCTATextBasedOnLanguage(languageCode: String): String {
        var textValue = ctaText[languageCode]
        if (textValue == null) textValue = ctaText["en"]
        if (textValue == null) textValue = ""
        return textValue
    }

    /**
     * Mutable per-prompt counters; this code only stores them.
     */
    class LocalConfig {
        var countShown = 0
        var lastShownKeyboardCount: Long = 0
    }
}

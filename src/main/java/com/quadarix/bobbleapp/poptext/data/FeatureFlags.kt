/*
 * Gives typed getters and a few setters over one private preferences file. Each getter reads a
 * single key and uses a fixed fallback while that key is absent. Getters take the
 * SharedPreferences as an argument, so a caller can fetch sharedPrefs() once and pass it to
 * several reads. Setters write with apply(), so the new value can be read at once and reaches disk
 * later.
 */
package com.quadarix.bobbleapp.poptext.data

import android.content.Context
import android.content.SharedPreferences
import com.quadarix.bobbleapp.BobbleApp

/**
 * The stored pop text settings and counters, read and written by key in one preferences file
 * that PopTextHelper shares.
 */
object FeatureFlags {

    const val PREFS_NAME = "pop_text_prefs"
    /**
     * These three public keys are also read and written by PopTextHelper, so renaming one cuts off
     * data already stored under it.
     */
    const val KEY_POP_TEXT = "pop_text_model"
    const val KEY_WHITELIST_URL = "pop_text_whitelist_url"
    const val KEY_WHITELISTED_PHRASES = "pop_text_whitelisted_phrases"
    /**
     * The seeded whitelist and model have keys of their own, so a write under the downloaded keys
     * leaves the seed in place.
     */
    private const val KEY_DEFAULT_WHITELIST = "pop_text_default_whitelist"
    private const val KEY_DEFAULT_MODEL = "pop_text_default_model"
    private const val KEY_DISMISSED = "pop_text_dismissed"
    private const val KEY_DISPLAY_COUNT = "pop_text_display_count"
    private const val KEY_DISPLAY_LIMIT = "pop_text_display_limit"
    private const val KEY_COOLDOWN = "pop_text_cooldown"
    private const val KEY_CURRENT_TEXT = "pop_text_current_text"
    private const val KEY_FEATURE_ENABLED = "pop_text_feature_enabled"
    private const val KEY_ALLOWED = "pop_text_allowed"
    private const val KEY_ENABLED = "pop_text_enabled"
    private const val KEY_QUOTA = "pop_text_quota"
    private const val KEY_SHOWN_COUNT = "pop_text_shown_count"
    private const val KEY_STYLE_ID = "pop_text_style_id"

    private const val KEY_SHOW_WATERMARK = "pop_text_show_watermark"
    private const val KEY_WATERMARK_ID = "pop_text_watermark_id"
    private const val KEY_MAX_CHAR_COUNT = "pop_text_max_char_count"

    /**
     * The watermark shows unless false is stored.
     */
    fun showWatermark(prefs: SharedPreferences) = prefs.getBoolean(KEY_SHOW_WATERMARK, true)

    /**
     * A missing id comes back as "" rather than null.
     */
    fun watermarkId(prefs: SharedPreferences): String = prefs.getString(KEY_WATERMARK_ID, null) ?: ""

    /**
     * The limit is 40 until a value is stored.
     */
    fun maxCharCount(prefs: SharedPreferences) = prefs.getInt(KEY_MAX_CHAR_COUNT, 40)

    /**
     * The file is opened through the application context with MODE_PRIVATE, so only this app's
     * processes open it by name.
     */
    fun sharedPrefs(): SharedPreferences =
        BobbleApp.getInstance().applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun styleId(prefs: SharedPreferences) = prefs.getInt(KEY_STYLE_ID, 0)

    /**
     * popTextQuota and displayLimit both default to 3, while shownCount and displayCount start at
     * 0. Each pair keeps its own keys, so updating one count leaves the other unchanged.
     */
    fun popTextQuota(prefs: SharedPreferences) = prefs.getInt(KEY_QUOTA, 3)

    /**
     * The widest pop text in dp: the suggestion strip reads it under this name.
     */
    fun cooldown(prefs: SharedPreferences) = prefs.getLong(KEY_COOLDOWN, 200L)

    fun shownCount(prefs: SharedPreferences) = prefs.getInt(KEY_SHOWN_COUNT, 0)

    fun popTextEnabled(prefs: SharedPreferences) = prefs.getBoolean(KEY_ENABLED, true)

    /**
     * Returns null, not "", when no text is stored.
     */
    fun currentText(prefs: SharedPreferences): String? = prefs.getString(KEY_CURRENT_TEXT, null)

    fun popTextAllowed(prefs: SharedPreferences) = prefs.getBoolean(KEY_ALLOWED, true)

    fun setPopTextAllowed(prefs: SharedPreferences, allowed: Boolean) {
        prefs.edit().putBoolean(KEY_ALLOWED, allowed).apply()
    }

    fun featureEnabled(prefs: SharedPreferences) = prefs.getBoolean(KEY_FEATURE_ENABLED, true)

    fun dismissed(prefs: SharedPreferences) = prefs.getBoolean(KEY_DISMISSED, false)

    fun displayCount(prefs: SharedPreferences) = prefs.getInt(KEY_DISPLAY_COUNT, 0)

    /**
     * Stores the count as given; this setter neither compares it with displayLimit nor resets it.
     */
    fun setDisplayCount(prefs: SharedPreferences, count: Int) {
        prefs.edit().putInt(KEY_DISPLAY_COUNT, count).apply()
    }

    fun displayLimit(prefs: SharedPreferences) = prefs.getInt(KEY_DISPLAY_LIMIT, 3)

    /**
     * The packages pop text shows in: the downloaded whitelist (a JSON list).
     */
    fun packageNamesJson(prefs: SharedPreferences): String? = prefs.getString(KEY_WHITELISTED_PHRASES, null)

    /**
     * The seeded whitelist, or an empty list.
     */
    fun defaultPackageNamesJson(prefs: SharedPreferences): String = prefs.getString(KEY_DEFAULT_WHITELIST, null) ?: "[]"

    /**
     * The templates last saved from the server or the seed data.
     */
    fun cachedModelJson(prefs: SharedPreferences): String? = prefs.getString(KEY_POP_TEXT, null)

    /**
     * Returns an empty JSON list when no seeded model is stored, as defaultPackageNamesJson does,
     * whereas cachedModelJson and packageNamesJson return null when unset.
     */
    fun defaultModelJson(prefs: SharedPreferences): String = prefs.getString(KEY_DEFAULT_MODEL, null) ?: "[]"

    /**
     * Writes the private default-whitelist key that defaultPackageNamesJson reads. A null json
     * removes the key, and the reader then falls back to "[]".
     */
    fun saveDefaultWhitelist(prefs: SharedPreferences, json: String?) {
        prefs.edit().putString(KEY_DEFAULT_WHITELIST, json).apply()
    }
}

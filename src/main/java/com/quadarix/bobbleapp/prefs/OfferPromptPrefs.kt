/*
 * Keeps the offer prompt's settings and show counters in the offer_prefs preferences file, and
 * each setter opens its own editor and applies it at once. recordPromptShown and
 * setPromptSuspended tie the counters together. Each shown prompt bumps two counters, and once the
 * running total reaches the configured maximum the prompt is suspended and the time is stamped.
 * Lifting the suspension clears both counters. Getters fall back to fixed defaults; the suspended
 * flag defaults to true, so a fresh install starts with the prompt suspended until something
 * stores false.
 */
package com.quadarix.bobbleapp.prefs

import android.content.Context
import android.content.SharedPreferences

import com.quadarix.bobbleapp.BobbleApp

object OfferPromptPrefs {

    private val preferences: SharedPreferences = BobbleApp.getInstance().getMigratedPreferences(
        BobbleApp.getInstance(),
        "offer_prefs", Context.MODE_PRIVATE
    )

    /**
     * Returns null when nothing was stored; the returned set should not be modified, because
     * SharedPreferences hands back its own instance.
     */
    fun getOfferIds(): Set<String>? {
        return preferences.getStringSet("offer_ids", null)
    }

    fun setOfferIds(ids: Set<String>?) {
        val editor = preferences.edit()
        editor.putStringSet("offer_ids", ids)
        editor.apply()
    }

    fun getPromptTitles(): Set<String>? {
        return preferences.getStringSet("prompt_titles", null)
    }

    fun setPromptTitles(titles: Set<String>?) {
        val editor = preferences.edit()
        editor.putStringSet("prompt_titles", titles)
        editor.apply()
    }

    fun isPromptSuspended(): Boolean {
        return preferences.getBoolean("prompt_suspended", true)
    }

    fun setPromptSuspended(promptSuspended: Boolean) {
        // Suspending stamps the current time in milliseconds; resuming resets both show counters,
        // so counting toward the maximum starts over.
        if (promptSuspended) {
            setLastTimePromptSuspended(System.currentTimeMillis())
        } else {
            resetPromptShowCounts()
        }

        val editor = preferences.edit()
        editor.putBoolean("prompt_suspended", promptSuspended)
        editor.apply()
    }

    fun getPromptDailyMaxCount(): Int {
        return preferences.getInt("prompt_daily_max_count", 3)
    }

    fun setPromptDailyMaxCount(dailyMaxCount: Int) {
        val editor = preferences.edit()
        editor.putInt("prompt_daily_max_count", dailyMaxCount)
        editor.apply()
    }

    fun getPromptMaxCount(): Int {
        return preferences.getInt("prompt_max_count", 9)
    }

    fun setPromptMaxCount(maxCount: Int) {
        val editor = preferences.edit()
        editor.putInt("prompt_max_count", maxCount)
        editor.apply()
    }

    fun isPromptEnable(): Boolean {
        return preferences.getBoolean("prompt_enable", false)
    }

    fun setPromptEnable(isEnable: Boolean) {
        val editor = preferences.edit()
        editor.putBoolean("prompt_enable", isEnable)
        editor.apply()
    }

    fun getPromptCoolingInterval(): Long {
        return preferences.getLong("prompt_cooling_interval", 604800)
    }

    fun setPromptCoolingInterval(interval: Long) {
        val editor = preferences.edit()
        editor.putLong("prompt_cooling_interval", interval)
        editor.apply()
    }

    fun getPromptShowCount(): Int {
        return preferences.getInt("prompt_show_count", 0)
    }

    fun setPromptShowCount(showCount: Int) {
        val editor = preferences.edit()
        editor.putInt("prompt_show_count", showCount)
        editor.apply()
    }

    fun getPromptShowMaxCount(): Int {
        return preferences.getInt("prompt_show_max_count", 0)
    }

    fun setPromptShowMaxCount(showMaxCount: Int) {
        val editor = preferences.edit()
        editor.putInt("prompt_show_max_count", showMaxCount)
        editor.apply()
    }

    /**
     * The read-back on the next lines sees the new values because apply updates the in-memory map
     * before returning. For example, with the default maximum of 9, the ninth call moves the show
     * max count from 8 to 9, and since 9 >= 9 the prompt is suspended. getPromptShowCount is not
     * compared here.
     */
    fun recordPromptShown() {
        setPromptShowCount(getPromptShowCount() + 1)
        setPromptShowMaxCount(getPromptShowMaxCount() + 1)
        if (getPromptShowMaxCount() >= getPromptMaxCount()) {
            setPromptSuspended(true)
        }
    }

    /**
     * Called by setPromptSuspended(false); calling it directly leaves the suspension flag
     * unchanged.
     */
    fun resetPromptShowCounts() {
        setPromptShowCount(0)
        setPromptShowMaxCount(0)
    }

    fun getLastTimePromptDataSync(): Long {
        return preferences.getLong("last_time_prompt_data_sync", 0)
    }

    fun setLastTimePromptDataSync(time: Long) {
        val editor = preferences.edit()
        editor.putLong("last_time_prompt_data_sync", time)
        editor.apply()
    }

    fun getLastTimePromptSuspended(): Long {
        return preferences.getLong("last_time_prompt_suspended", 0)
    }

    fun setLastTimePromptSuspended(time: Long) {
        val editor = preferences.edit()
        editor.putLong("last_time_prompt_suspended", time)
        editor.apply()
    }

    fun isShowOfferRedDot(): Boolean {
        return preferences.getBoolean("show_offer_red_dot", false)
    }

    fun setShowOfferRedDot(isShow: Boolean) {
        val editor = preferences.edit()
        editor.putBoolean("show_offer_red_dot", isShow)
        editor.apply()
    }
}

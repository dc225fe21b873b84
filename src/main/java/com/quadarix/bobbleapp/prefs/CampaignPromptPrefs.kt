/*
 * Stores four integer counters for the campaign prompt in the campaign_prompt_prefs preferences
 * file, and each getter returns 0 when its key is unset. All setters share one Editor created when
 * the object is first used. Each setter applies right after its put, so the value is saved to disk
 * asynchronously while reads through preferences see it at once.
 */
package com.quadarix.bobbleapp.prefs

import android.content.Context
import android.content.SharedPreferences

import com.quadarix.bobbleapp.BobbleApp

object CampaignPromptPrefs {

    private val preferences: SharedPreferences = BobbleApp.getInstance().getMigratedPreferences(
        BobbleApp.getInstance(),
        "campaign_prompt_prefs", Context.MODE_PRIVATE
    )
    private val editor: SharedPreferences.Editor = preferences.edit()

    fun setCampaignPromptShownCount(campaignPromptShownCount: Int) {
        editor.putInt("campaign_prompt_shown_count", campaignPromptShownCount)
        editor.apply()
    }

    fun getCampaignPromptShownCount(): Int {
        return preferences.getInt("campaign_prompt_shown_count", 0)
    }

    fun setCampaignPromptShownTodayCount(campaignPromptShownTodayCount: Int) {
        editor.putInt(
            "campaign_prompt_shown_today_count",
            campaignPromptShownTodayCount
        )
        editor.apply()
    }

    fun getCampaignPromptShownTodayCount(): Int {
        return preferences.getInt("campaign_prompt_shown_today_count", 0)
    }

    fun setCampaignPromptLastShownSessionCount(campaignPromptLastShownSessionCount: Int) {
        editor.putInt(
            "campaign_prompt_last_shown_session_count",
            campaignPromptLastShownSessionCount
        )
        editor.apply()
    }

    fun getCampaignPromptLastShownSessionCount(): Int {
        return preferences.getInt("campaign_prompt_last_shown_session_count", 0)
    }

    /**
     * Stored as an Int, so the caller's date encoding must fit in 32 bits; the getter's 0 means no
     * date has been saved yet.
     */
    fun setCampaignPromptLastDate(campaignPromptLastDate: Int) {
        editor.putInt("campaign_prompt_last_date", campaignPromptLastDate)
        editor.apply()
    }

    fun getCampaignPromptLastDate(): Int {
        return preferences.getInt("campaign_prompt_last_date", 0)
    }
}

/*
 * Describes one cricket campaign entry in which every field may be null. It builds share text by
 * putting a match name into the stored message template.
 */
package com.android.inputmethod.keyboard.cricketScore

import com.quadarix.bobbleapp.model.ImpressionTracker

data class CricketCampaignItem(
    val bannerImageURL: String?,
    val clickTrackers: List<ClickTracker>?,
    val clickURL: String?,
    val distributionPercentage: Int?,
    val id: String?,
    val impressionTrackers: List<ImpressionTracker>?,
    val logoImageURL: String?,
    val placements: List<String>?,
    val text: String?,
    val scoreShareMessage: String?
) {
    /**
     * Returns null when there is no template. Otherwise it replaces each placeholder with
     * matchName, so "Watch __TOURNAMENT_NAME__" with "Final" gives "Watch Final".
     */
    fun getShareMessage(matchName: String): String? {
        return if(scoreShareMessage!= null){
            if(scoreShareMessage.contains(TOURNAMENT_NAME)) scoreShareMessage.replace(TOURNAMENT_NAME, matchName)
            else scoreShareMessage
        }
        else null
    }
    companion object{
        const val TOURNAMENT_NAME = "__TOURNAMENT_NAME__"
    }
}

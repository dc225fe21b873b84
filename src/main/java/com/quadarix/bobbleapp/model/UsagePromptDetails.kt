/*
 * Immutable data holder for a usage prompt's banner look, trigger keywords and show limits.
 */
package com.quadarix.bobbleapp.model

data class UsagePromptDetails(
    val backgroundColor: String,
    val bannerImageURL: String,
    val dailyMaxCount: Int,
    val keywords: List<String>,
    val maxCount: Int,
    val repeatSessionCount: Int,
    val type: String
)

/*
 * Logs privacy-settings analytics events through EventTracker's builder: a click on the settings
 * entry, a view of the privacy screen, and a save of that screen. The view and save events carry
 * two toggles, sent as the strings "1" or "0", and six per-action counters, sent as raw Ints. The
 * save event also carries six per-action flags. Every event gets its session id from getSessionId,
 * which tries the app session, then the keyboard session, then falls back to an empty string.
 */
package com.quadarix.bobbleapp.analytics2

import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.analytics.EventTracker
import com.quadarix.bobbleapp.services.BobbleKeyboard
import com.quadarix.bobbleapp.util.AnalyticsKeys

/**
 * The class holds no fields, so any instance behaves the same and callers may create one per
 * event.
 */
class PrivacySettingsTracker {
    fun trackSettingClicked(){
        EventTracker.newBuilder()
            .event("privacy_setting_clicked")
            .screen("app_setting")
            .feature("setting")
            .put(AnalyticsKeys.sessionId, getSessionId())
            .logLocal()
    }

    /**
     * Records the screen state as received. Each toggle becomes "1" when true and "0" when false,
     * and the six counters are passed through unchanged.
     */
    fun trackSettingViewed(
        safeMode: Boolean, improveKeyboardExperience: Boolean,
        termsOfServiceViewCount: Int, privacyPolicyViewCount: Int,
        deleteLearnedWordsCount: Int, downloadMyDataCount: Int,
        deleteMyDataCount: Int, withdrawalOfConsentCount: Int
    ){

        EventTracker.newBuilder()
            .event("privacy_setting_viewed")
            .screen("app_privacy_setting")
            .feature("setting")
            .put(AnalyticsKeys.sessionId, getSessionId())
            .put(AnalyticsKeys.safeMode,if (safeMode) "1" else "0")
            .put(AnalyticsKeys.improveKeyboardExperience,if (improveKeyboardExperience) "1" else "0")
            .put(AnalyticsKeys.termsOfServiceViewCount,termsOfServiceViewCount)
            .put(AnalyticsKeys.privacyPolicyViewCount,privacyPolicyViewCount)
            .put(AnalyticsKeys.deleteLearnedWordsCount,deleteLearnedWordsCount)
            .put(AnalyticsKeys.downloadMyDataCount,downloadMyDataCount)
            .put(AnalyticsKeys.deleteMyDataCount,deleteMyDataCount)
            .put(AnalyticsKeys.withdrawalOfConsentCount,withdrawalOfConsentCount)
            .logLocal()
    }

    /**
     * The first eight fields use the same keys as trackSettingViewed, and the six is-flags are
     * each sent as "1" or "0". showUserImage fills the improveKeyboardExperience key, so that
     * argument is the value the saved toggle reports.
     */
    fun trackSettingSaved(
        isSafeModeOn: Boolean, showUserImage: Boolean, termsOfServiceViewCount: Int,
        privacyPolicyViewCount: Int, deleteLearnedWordsCount: Int, downloadMyDataCount: Int,
        deleteMyDataCount: Int, withdrawalOfConsentCount: Int,

        isTermsOfServiceViewed: Boolean, isPrivacyPolicyViewed: Boolean,
        isDeleteLearnedWords: Boolean, isDownloadMyData: Boolean, isDeleteMyData: Boolean,
        isWithdrawalOfConsent: Boolean
    ){
        EventTracker.newBuilder()
            .event("privacy_setting_saved")
            .screen("app_privacy_setting")
            .feature("setting")
            .put(AnalyticsKeys.sessionId, getSessionId())
            .put(AnalyticsKeys.safeMode,if (isSafeModeOn) "1" else "0")
            .put(AnalyticsKeys.improveKeyboardExperience,if (showUserImage) "1" else "0")
            .put(AnalyticsKeys.termsOfServiceViewCount,termsOfServiceViewCount)
            .put(AnalyticsKeys.privacyPolicyViewCount,privacyPolicyViewCount)
            .put(AnalyticsKeys.deleteLearnedWordsCount,deleteLearnedWordsCount)
            .put(AnalyticsKeys.downloadMyDataCount,downloadMyDataCount)
            .put(AnalyticsKeys.deleteMyDataCount,deleteMyDataCount)
            .put(AnalyticsKeys.withdrawalOfConsentCount,withdrawalOfConsentCount)
            .put(AnalyticsKeys.termsOfServiceViewed,if (isTermsOfServiceViewed) "1" else "0")
            .put(AnalyticsKeys.privacyPolicyViewed,if (isPrivacyPolicyViewed) "1" else "0")
            .put(AnalyticsKeys.deleteLearnedWords,if (isDeleteLearnedWords) "1" else "0")
            .put(AnalyticsKeys.downloadMyData,if (isDownloadMyData) "1" else "0")
            .put(AnalyticsKeys.deleteMyData,if (isDeleteMyData) "1" else "0")
            .put(AnalyticsKeys.withdrawalOfConsent,if (isWithdrawalOfConsent) "1" else "0")
            .logLocal()
    }

    /**
     * Returns the app session id, else the keyboard session id, else an empty string;
     * blank and "id_" values are skipped.
     */
    fun getSessionId(): String {
        val sessionId = BobbleApp.getInstance().sessionId
        // A null, blank or exactly "id_" value counts as missing. For example, app id "id_" with
        // keyboard id "abc" returns "abc", and both missing returns "". Unlike ModelEventTracker,
        // nothing is cached between calls, so a missing pair always yields an empty string.
        return if (sessionId.isNullOrBlank() || sessionId == "id_") {
            val uniqueSessionId = BobbleKeyboard.sUniqueSessionId
            if (uniqueSessionId.isNullOrBlank() || uniqueSessionId == "id_") {
                ""
            } else uniqueSessionId
        } else sessionId
    }
}

/*
 * Groups eight nested setting objects plus its own enableDisplay flag into one immutable value;
 * every field is non-null, and equality compares each nested value in turn.
 */
package com.quadarix.bobbleapp.privacy

data class PrivacySettingsDetails(
    val deleteLearnedWords: DeleteLearnedWords,
    val deleteMyData: DeleteMyData,
    val downloadMyData: DownloadMyData,
    val enableDisplay: Boolean,
    val improveKBExperience: ImproveKBExperience,
    val privacyPolicy: PrivacyPolicy,
    val safeMode: SafeMode,
    val termsAndService: TermsAndService,
    val withdrawConsent: WithdrawConsent
)

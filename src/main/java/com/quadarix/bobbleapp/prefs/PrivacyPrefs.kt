/*
 * Persists privacy settings in the bobble_privacy_prefs preferences file: a JSON string of
 * settings details, two on/off switches and several view or click counters. The JSON is stored as
 * given and parsed with Gson on every read, so a bad string only shows up when it is read. Setters
 * share one Editor built at first use and apply after each put. Booleans default to true and
 * counters to 0.
 */
package com.quadarix.bobbleapp.prefs

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.privacy.PrivacySettingsDetails

object PrivacyPrefs {

    private val preferences: SharedPreferences = BobbleApp.getInstance().getMigratedPreferences(
        BobbleApp.getInstance(),
        "bobble_privacy_prefs", Context.MODE_PRIVATE
    )
    private val editor: SharedPreferences.Editor = preferences.edit()

    fun getPrivacySettingsDetails(): PrivacySettingsDetails? {
        return try {
            // An unset key reads as an empty string, which Gson parses to null rather than
            // throwing. So this returns null both for missing data and, through the catch, for
            // unparsable data.
            Gson().fromJson(
                preferences.getString("privacy_settings_details", ""),
                PrivacySettingsDetails::class.java
            )
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The string is not checked here; if Gson cannot map it, getPrivacySettingsDetails returns
     * null and getPrivacyDetailsFlag returns true.
     */
    fun setPrivacySettingsDetails(privacySettingString: String) {
        editor.putString("privacy_settings_details", privacySettingString)
        editor.apply()
    }

    /**
     * Returns enableDisplay of the stored details. Any exception gives true, including the one
     * thrown when the parse yields no object.
     */
    fun getPrivacyDetailsFlag(): Boolean {
        return try {
            Gson().fromJson(
                preferences.getString("privacy_settings_details", ""),
                PrivacySettingsDetails::class.java
            ).enableDisplay
        } catch (e: Exception) {
            true
        }
    }

    fun setSafeModeEnabled(enabled: Boolean) {
        editor.putBoolean("is_safe_mode_enabled", enabled)
        editor.apply()
    }

    fun isSafeModeEnabled(): Boolean {
        // Safe mode counts as on until something stores false.
        return preferences.getBoolean("is_safe_mode_enabled", true)
    }

    fun isImproveUserExperienceEnabled(): Boolean {
        return preferences.getBoolean("is_improve_user_experience_enabled", true)
    }

    fun setImproveUserExperienceEnabled(isEnabled: Boolean) {
        editor.putBoolean("is_improve_user_experience_enabled", isEnabled)
        editor.apply()
    }

    /**
     * Each counter stores whatever value is passed; nothing here increments or bounds it.
     */
    fun setTermsOfServiceViewCount(viewCount: Int) {
        editor.putInt("terms_of_service_view_count", viewCount)
        editor.apply()
    }

    fun getTermsOfServiceViewCount(): Int {
        return preferences.getInt("terms_of_service_view_count", 0)
    }

    fun setPrivacyPolicyViewCount(viewCount: Int) {
        editor.putInt("privacy_policy_view_count", viewCount)
        editor.apply()
    }

    fun getPrivacyPolicyViewCount(): Int {
        return preferences.getInt("privacy_policy_view_count", 0)
    }

    fun setDeleteMyLearnedWordsCount(clickCount: Int) {
        editor.putInt("delete_my_learned_words_count", clickCount)
        editor.apply()
    }

    fun getDeleteMyLearnedWordsCount(): Int {
        return preferences.getInt("delete_my_learned_words_count", 0)
    }

    fun setDownloadMyDataCount(clickCount: Int) {
        editor.putInt("download_my_data_count", clickCount)
        editor.apply()
    }

    fun getDownloadMyDataCount(): Int {
        return preferences.getInt("download_my_data_count", 0)
    }

    fun setDeleteMyDataCount(clickCount: Int) {
        editor.putInt("delete_my_data_count", clickCount)
        editor.apply()
    }

    fun getDeleteMyDataCount(): Int {
        return preferences.getInt("delete_my_data_count", 0)
    }

    fun setWithdrawalConsentCount(clickCount: Int) {
        editor.putInt("withdrawal_consent_count", clickCount)
        editor.apply()
    }

    fun getWithdrawalConsentCount(): Int {
        return preferences.getInt("withdrawal_consent_count", 0)
    }
}

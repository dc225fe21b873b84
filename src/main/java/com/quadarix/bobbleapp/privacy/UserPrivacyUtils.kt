package com.quadarix.bobbleapp.privacy

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * The privacy screen's outside actions: the terms and the policy open in a browser, data requests
 * go out as an email. Nothing happens when no app on the device handles the intent.
 */
class UserPrivacyUtils(private val context: Context) {

    fun showTermsOfService() = start(Intent(Intent.ACTION_VIEW, Uri.parse(TERMS_URL)))

    fun showPrivacyPolicy() = start(Intent(Intent.ACTION_VIEW, Uri.parse(PRIVACY_POLICY_URL)))

    fun sendEmail(subject: String, emails: Array<String>, message: String) = start(
        Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_EMAIL, emails)
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, message)
    )

    private fun start(intent: Intent) {
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        }
    }

    companion object {
        const val TERMS_URL = "https://lumeninput.example/mobile/terms"
        const val PRIVACY_POLICY_URL = "https://lumeninput.example/mobile/privacy-policy"
    }
}

package com.quadarix.bobbleapp.adtracking

import com.quadarix.bobbleapp.analytics.EventTracker
import org.json.JSONObject

/**
 * Events of the in-app login prompts. Every event goes through the companion object
 * LoginAnalyticsLogger, so callers write LoginAnalytics.LoginAnalyticsLogger.logX(...).
 */
class LoginAnalytics {
    companion object LoginAnalyticsLogger {

        /**
         * Where the login screen was opened from; sent with the prompt events that follow.
         */
        private var landingSource = ""

        fun setLandingSource(source: String?) {
            landingSource = source ?: ""
        }

        fun logPromptShown(description: String?, actionButtonText: String?) {
            log("login_prompt_shown", description, actionButtonText)
        }

        fun logPromptClicked(description: String?, actionButtonText: String?) {
            log("login_prompt_clicked", description, actionButtonText)
        }

        private fun log(eventName: String, description: String?, actionButtonText: String?) {
            val label = JSONObject()
            label.put("prompt_text", description ?: "")
            label.put("cta_text", actionButtonText ?: "")
            label.put("landing_source", landingSource)
            EventTracker.getInstance().logEvent("app_home", "login", eventName, label.toString())
        }
    }
}

package com.quadarix.bobbleapp.util

import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quadarix.bobbleapp.BobbleApp

object AnalyticsManager {
    fun setCollectionEnabled(bool: Boolean) {
        val bobbleApp = BobbleApp.getInstance()
        // Without app permission nothing is toggled, so every collector keeps its current state.
        if (!bobbleApp.appContext.hasAppPermission()) {
            return
        }
        // If any Firebase call throws, the remaining toggles are skipped and the exception is only
        // logged.
        try {
            if (FirebaseApp.getInstance() != null) {
                FirebaseApp.getInstance().setDataCollectionDefaultEnabled(bool)
            }
            if (FirebaseCrashlytics.getInstance() != null) {
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(bool)
            }
            if (FirebaseAnalytics.getInstance(bobbleApp.appContext) != null) {
                FirebaseAnalytics.getInstance(bobbleApp.appContext).setAnalyticsCollectionEnabled(bool)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

package com.quadarix.bobbleapp.util

import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quadarix.bobbleapp.BobbleApp

/**
 * Keeps one switch for Firebase data collection and passes each change on to the Firebase app,
 * Crashlytics and Analytics.
 */
object AnalyticsManager {
    /**
     * Turns data collection of Firebase, Crashlytics and Analytics on or off.
     */
    var isCollectionEnabled: Boolean = true
        set(bool) {
        // The field is stored before the permission check, so the getter reports the requested
        // value even when nothing was forwarded. Any exception is printed and swallowed, and it
        // also skips the services after the one that threw.
        field = bool
        val bobbleApp = BobbleApp.getInstance()
        if (!ShareUtils2.hasAppPermission(bobbleApp.appContext)) {
            return
        }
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

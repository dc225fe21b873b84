/*
 * Forwards named events to Firebase Analytics. Any non-empty campaign, medium and source from
 * CampaignInfo is added both to the event bundle and as a user property.
 */
package com.quadarix.bobbleapp.analytics2;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.prefs.CampaignInfo;
import com.quadarix.bobbleapp.util.StringUtils2;

public class FirebaseAnalyticsHelper {

    private static final String TAG = "h";
    private static FirebaseAnalytics firebaseAnalytics;

    public static void logEvent(String eventKey, Bundle bundle) {

        // The FirebaseAnalytics instance is created from the application context on the first call
        // and reused afterwards.
        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(BobbleApp.getInstance().getApplicationContext());
        }


        // Events with an empty key are dropped, and the bundle and user properties are left
        // untouched.
        if (StringUtils2.isNotEmpty(eventKey)) {

            CampaignInfo info = CampaignInfo.getInstance();

            // Each attribution value is written into the caller's bundle in place before logging,
            // and also set as a user property that persists across later events.
            if (StringUtils2.isNotEmpty(info.getCampaign())) {
                bundle.putString("campaign", info.getCampaign());
                firebaseAnalytics.setUserProperty("campaign", info.getCampaign());
            }

            if (StringUtils2.isNotEmpty(info.getMedium())) {
                bundle.putString("medium", info.getMedium());
                firebaseAnalytics.setUserProperty("medium", info.getMedium());
            }

            if (StringUtils2.isNotEmpty(info.getSource())) {
                bundle.putString("source", info.getSource());
                firebaseAnalytics.setUserProperty("source", info.getSource());
            }

            firebaseAnalytics.logEvent(eventKey, bundle);
        }

    }
}

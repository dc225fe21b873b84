/*
 * Asks the user at runtime for contacts or location access on behalf of a given activity, logging
 * an analytics view event before each request. The answer arrives later in that activity's
 * permission-result callback, told apart by request code: 2000 for contacts and 3000 for location.
 */
package com.quadarix.bobbleapp.util;

import android.Manifest;
import android.app.Activity;

import androidx.core.app.ActivityCompat;

import com.quadarix.bobbleapp.analytics.EventTracker;

public class PermissionRequester {
    private static final String TAG = "az";

    /**
     * Private so the class serves only as a holder for its static methods.
     */
    private PermissionRequester() {
    }

    public static void requestContactPermission(Activity activity) {
        // The event timestamp is in whole epoch seconds, since the milliseconds are divided by
        // 1000.
        EventTracker.getInstance().logEventAt("Android 6.0 permissions", "Contact Permission", "contact_permission", "view", System.currentTimeMillis() / 1000L, AppConstants2.Count.THREE);
        // Provide an addition rationale to the user. This would happen if the user denied the
        // request previously, but didn't check the "Don't ask again" checkbox.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,Manifest.permission.READ_CONTACTS)) {
            Logger.log("test","Displaying external storage permission rationale to provide additional context.");
            // Request code 2000 is the value the activity's result callback must match to know
            // this was the contacts prompt.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS},
                    2000);
        } else {
            // No rationale needed. Request it directly.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS},
                    2000);
        }
    }

    public static void requestLocationPermission(Activity activity) {
        EventTracker.getInstance().logEventAt("Android 6.0 permissions", "Location Permission", "location_permission", "view", System.currentTimeMillis() / 1000L, AppConstants2.Count.THREE);
        // Same flow as the contacts request, but for fine location.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            Logger.log("test","Displaying external storage permission rationale to provide additional context.");
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    3000);
        } else {
            // No rationale needed. Request it directly.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    3000);
        }
    }
}

/*
 * Registered as lifecycle callbacks, it writes each resumed activity into the app and clears it on
 * that activity's pause; the other callbacks do nothing.
 */
package com.quadarix.bobbleapp.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.quadarix.bobbleapp.BobbleApp;

/** Keeps the Application's current activity: the one resumed last, until it pauses. */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private final BobbleApp app;

    public ActivityTracker(BobbleApp app) {
        this.app = app;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        app.setCurrentActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Clears only when the pausing activity is still the stored one, so a late pause of an
        // older activity leaves a newer resumed one in place.
        if (app.getCurrentActivity() == activity) app.setCurrentActivity(null);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

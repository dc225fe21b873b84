/*
 * Records a launch event through the app's own event tracker and through Firebase Analytics, then
 * schedules its own finish. The delay is read from the app settings. No layout is set, so the
 * activity has no content view of its own.
 */
package com.quadarix.bobbleapp.activities.others;

import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.analytics.EventTracker;
import com.quadarix.bobbleapp.util.AppConstants2;

/**
 * Logs its launch and closes itself after the configured delay.
 */
public class BobbleLaunchActivity extends AppCompatActivity {

	private FirebaseAnalytics analytics;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance is only used inside onCreate, to log the event and name the current screen
		// below.
		analytics = FirebaseAnalytics.getInstance(this);

		// The timestamp is passed in whole seconds, for example 1 700 000 123 456 ms becomes 1 700
		// 000 123.
		EventTracker.getInstance().logEventAt("Keyboard close activity",
				"Activity Launched", "activity_launched", "",
				System.currentTimeMillis() / 1000, AppConstants2.Count.ONE);

		Bundle bundle = new Bundle();
		bundle.putString("eventAction", "Activity Launched");
		bundle.putString("eventName", "activity_launched");
		if (analytics != null) {
			analytics.logEvent("keyboard_close_activity", bundle);
			analytics.setCurrentScreen(this, "keyboard_close_activity", null);
		}
		// The no-argument Handler posts to the looper of the current thread, here the main thread.
		// The settings value is passed to postDelayed, which takes milliseconds.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				BobbleLaunchActivity.this.finish();
			}
		}, BobbleApp.getInstance().getSettings().launchActivityCloseDelay().get().intValue());
	}

}

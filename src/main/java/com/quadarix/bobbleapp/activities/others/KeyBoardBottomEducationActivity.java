/*
 * Shows an EducationFragment in a window pinned to the bottom of the screen, as wide as the stored
 * screen width and 348 pixels tall. When the audio switch is on, it plays two clips one after the
 * other, chosen by the regional language. Any touch event, a local close broadcast, a 15 second
 * timer or onStop finishes the activity. onDestroy releases the player, unregisters the receiver
 * and clears pending timers.
 */
package com.quadarix.bobbleapp.activities.others;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.audio.AudioPlayer;
import com.quadarix.bobbleapp.audio.GrowthPreferences;
import com.quadarix.bobbleapp.fragment.EducationFragment;
import com.quadarix.bobbleapp.languages.LanguagePrefs;
import com.quadarix.bobbleapp.prefs.KeyboardPreferences;

/**
 * Activity to contain the education layout, shown as a floating window at the
 * bottom of the screen. Any touch, a close broadcast or a 15 second timeout
 * dismisses it.
 */

public class KeyBoardBottomEducationActivity extends AppCompatActivity {

	/**
	 * One handler holds every finish timer, so removeCallbacksAndMessages(null) clears them all.
	 */
	private final Handler handler = new Handler();
	/**
	 * Registered with the local broadcast manager in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			KeyBoardBottomEducationActivity.this.finish();
		}
	};
	/**
	 * Stays false until the first onResume, so that resume does not add a timer on top of the one
	 * onCreate starts.
	 */
	private boolean resumed;
	private AudioPlayer soundPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Not-touch-modal lets touches outside the window reach the windows behind it.
		// Watch-outside-touch also delivers an ACTION_OUTSIDE event to this window.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		getWindow()
				.setFlags(
						WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
						WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		int width = KeyboardPreferences.getInstance().getScreenWidth();
		EducationFragment fragment = new EducationFragment();
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		View view = window.getDecorView();
		view.setPadding(0, 0, 0, 0);
		params.gravity = Gravity.BOTTOM;
		params.width = width;
		// This is a raw pixel height, so it is not scaled for screen density.
		params.height = 348;
		window.setAttributes(params);
		// The framework fragment manager places the fragment in the content root.
		getFragmentManager().beginTransaction()
				.replace(android.R.id.content, fragment).commit();
		LocalBroadcastManager
				.getInstance(BobbleApp.getInstance().getApplicationContext())
				.registerReceiver(closeReceiver,
						new IntentFilter("ACTION_CLOSE_DEFAULT_SETTING_SELF"));
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				KeyBoardBottomEducationActivity.this.finish();
				// Clearing the handler after finish drops any other pending timer, such as one
				// that onResume added.
				handler.removeCallbacksAndMessages(null);
			}
		}, 15000);
		soundPlayer = new AudioPlayer();
		playEducationAudio();
	}

	private void playEducationAudio(){
		if (GrowthPreferences.getInstance().isAudioSwitch()) {
			// The id "ta_LK" selects the ta clips and any other id selects the si clips. The
			// completion listener starts the second clip.
			switch (LanguagePrefs.getInstance().getCurrentRegionalLanguageId()) {
				case "ta_LK":
					soundPlayer.playResource(R.raw.ta_v6);
					soundPlayer
							.setCompletionListener(new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer mp) {
									soundPlayer.playResource(R.raw.ta_v8);
								}
							});
					break;
				default:
					soundPlayer.playResource(R.raw.si_v6);
					soundPlayer
							.setCompletionListener(new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer mp) {
									soundPlayer.playResource(R.raw.si_v8);
								}
							});
					break;
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume after the first adds another 15 s timer without removing earlier ones.
		if (resumed) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					KeyBoardBottomEducationActivity.this.finish();
					handler.removeCallbacksAndMessages(null);
				}
			}, 15000);
		}
		resumed = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stopping both releases the player and finishes, so leaving the screen ends the activity.
		// onDestroy calls release again.
		soundPlayer.release();
		finish();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch, including an outside one, finishes the activity. Returning false without
		// calling super means the event never reaches the fragment's views.
		finish();
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		soundPlayer.release();
		LocalBroadcastManager.getInstance(
				BobbleApp.getInstance().getApplicationContext())
				.unregisterReceiver(closeReceiver);
		// Removing pending callbacks stops a timer from calling finish after destruction.
		handler.removeCallbacksAndMessages(null);
	}

}

/*
 * Opens, then finishes itself after 500 ms. When the launching intent carries isFromKeyboard set
 * to true, onDestroy sends the openKeyboard broadcast with the field_id and source extras copied
 * from that intent. Without that flag, the activity only opens and closes.
 */
package com.quadarix.bobbleapp.activities.others;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.quadarix.bobbleapp.util.Logger;

/**
 * Activity that closes itself after a short delay. When it was opened from the
 * keyboard, it asks the keyboard to open again once it is destroyed.
 */

public class DummyActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The portrait lock applies only below API level 26.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O ) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		Logger.log("HeadDebugging","Opened Dummy Activity");
		Handler handler = new Handler();
		// The method reference finishes the activity 500 ms after onCreate.
		handler.postDelayed(this::finish, 500);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// getBooleanExtra defaults to false, so an intent without the flag sends no broadcast.
		if(getIntent()!=null && getIntent().getBooleanExtra("isFromKeyboard",false)) {
			String source = getIntent().getStringExtra("source");
			// A missing field_id is forwarded as -1. A missing source is forwarded as null.
			int fieldId = getIntent().getIntExtra("field_id", -1);
			Logger.log("HeadDebugging","Opening Keyboard from dummy activity : source:"+source+":fieldId:"+fieldId);
			Intent intent = new Intent();
			intent.setAction("com.quadarix.bobbleapp.Action.openKeyboard");
			intent.putExtra("field_id", fieldId);
			intent.putExtra("source", source);
			sendBroadcast(intent);
		}
	}
}

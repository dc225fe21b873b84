package com.bobblekeyboard.camera;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The full-screen keyboard camera, started from the keyboard with the app's package and the
 * share formats it takes as extras. The device camera is a stand-in here: the screen says so and
 * a tap closes it.
 */
public class KeyboardCameraActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setText("No camera");
        message.setOnClickListener(v -> finish());
        setContentView(message);
    }
}

/*
 * Takes a list of permissions from the launching intent and requests any that are not yet granted
 * from onResume. Each outcome is stored as an extra on the shared resultIntent. Whichever path
 * finishes the activity, onDestroy sends resultIntent as the openKeyboard broadcast, together with
 * the caller's field_id. When source is "quick_reply", location outcomes are also logged as
 * quick-reply events, using the quickReplyStatus set while handling the permission result.
 */
package com.quadarix.bobbleapp.activities.others;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.android.inputmethod.keyboard.clipboard.QuickReplyEventUtil;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.analytics.EventTracker;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.StringUtils2;

/**
 * Requests the permissions passed in the intent and broadcasts the results
 * back to the keyboard when it is destroyed.
 */
public class DummyPermissionsActivity extends Activity {

    /**
     * Starts as an empty array and is replaced by the intent extra, which may be absent. onResume
     * finishes straight away when it is null or empty.
     */
    private String[] permissions;
    /**
     * Read from the "from" extra, not from "source". The value "quick_reply" turns on the
     * quick-reply reporting and logging.
     */
    private String source = "";
    /**
     * Extras collect here across onResume, onRequestPermissionsResult and onDestroy before the
     * single broadcast.
     */
    Intent resultIntent = new Intent();

    /**
     * Only the location branch sets this, so it stays "" when no location result arrives.
     */
    String quickReplyStatus = "";

    public DummyPermissionsActivity() {
        this.permissions = new String[0];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        setContentView(R.layout.dummy_permissions_activity);
        configureWindow();
        Intent intent = getIntent();
        if (intent != null) {
            source = getIntent().getStringExtra("from");
            permissions = intent.getStringArrayExtra(AppConstants2.PERMISSION_EXTRA);
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When every requested permission is already granted, no dialog is shown and the result is
        // reported at once.
        if (permissions != null && permissions.length > 0) {
            boolean allowed = hasPermissions(this, permissions);
            if (!allowed) {
                // Request code 1 is the only code that onRequestPermissionsResult acts on.
                ActivityCompat.requestPermissions(this, permissions, 1);
            } else if (StringUtils2.isNotEmpty(source) && source.equals("quick_reply")) {
                QuickReplyEventUtil.Companion.onAddLocationClick("system_default", "displayed", 0);
                resultIntent.putExtra("source", source);
                // Only the fine-location state is reported here, whatever permissions the list
                // held.
                resultIntent.putExtra("PERMISSION_LOCATION", hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION));
                finish();
            } else {
                // PERMISSION_LIV_AI_EXTRA is set to true for any already-granted list that is not
                // from quick_reply.
                resultIntent.putExtra(AppConstants2.PERMISSION_LIV_AI_EXTRA, true);
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        resultIntent.setAction("com.quadarix.bobbleapp.Action.openKeyboard");
        if (getIntent() != null) {
            // The caller's field_id is forwarded, or -1 when it is absent.
            resultIntent.putExtra("field_id", getIntent().getIntExtra("field_id", -1));
        }
        if (StringUtils2.isNotEmpty(source) && source.equals("quick_reply")) {
            // On the already-granted path quickReplyStatus is still "", so a second event with an
            // empty status follows the "displayed" one.
            QuickReplyEventUtil.Companion.onAddLocationClick("system_default", quickReplyStatus, 0);
            resultIntent.putExtra("quick_reply", true);
            // The tab index defaults to 1 when the extra is missing.
            resultIntent.putExtra("QuickReplyTab", getIntent().getIntExtra("QuickReplyTab", 1));
        }
        sendBroadcast(resultIntent);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // permissions[i] pairs with grantResults[i]. A permission that no case lists adds no
            // extra.
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                switch (permission) {
                    case Manifest.permission.RECORD_AUDIO: {
                        resultIntent.putExtra(AppConstants2.PERMISSION_LIV_AI_EXTRA, grantResults[i] == PackageManager.PERMISSION_GRANTED);
                        break;
                    }
                    case Manifest.permission.ACCESS_FINE_LOCATION: {
                        // This is read after the user answers. If location is denied and this
                        // returns false, the case is treated as never-ask-again. If it is denied
                        // and this returns true, the status is plain "denied". The value is
                        // ignored when the permission is granted.
                        boolean isLocationAllowedFirstTime = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
                        quickReplyStatus = "allowed";
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            quickReplyStatus = "denied";
                            if (!isLocationAllowedFirstTime) {
                                // The never-ask-again choice is stored in settings so that it
                                // outlasts this activity.
                                BobbleApp.getInstance().getSettings().locationPermissionNeverAskAgain().put(true);
                                quickReplyStatus = "never_ask_again_clicked_and_denied";
                            }

                        }
                        resultIntent.putExtra("source", source);
                        resultIntent.putExtra("PERMISSION_LOCATION", grantResults[i] == PackageManager.PERMISSION_GRANTED);
                        break;
                    }
                    case Manifest.permission.CAMERA: {
                        resultIntent.putExtra("source", source);
                        resultIntent.putExtra(AppConstants2.PERMISSION_CAMERA_EXTRA, grantResults[i] == PackageManager.PERMISSION_GRANTED);
                        break;
                    }
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE: {
                        resultIntent.putExtra("source", source);
                        resultIntent.putExtra("PERMISSION_STORAGE", grantResults[i] == PackageManager.PERMISSION_GRANTED);
                        break;
                    }
                    case Manifest.permission.READ_CONTACTS:
                        handleContactPermission(grantResults[i] == PackageManager.PERMISSION_GRANTED);
                        break;
                }

            }
            // A single finish after all results are stored leads to the onDestroy broadcast, which
            // carries every extra.
            finish();
        }

    }

    /**
     * Makes the window fill the screen with no dimming behind it. Any exception is printed and the
     * activity carries on.
     */
    private void configureWindow() {
        try {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            getWindow().setDimAmount(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (StringUtils2.isNotEmpty(source) && source.equals("quick_reply")) {
            // This event is logged before the one in onDestroy, so a back press from quick_reply
            // produces both events.
            QuickReplyEventUtil.Companion.onAddLocationClick("system_default", "back_press", 0);
        }
    }

    /**
     * Returns true when context or permissions is null, or when the array is empty. Otherwise it
     * returns false at the first permission that is not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private void handleContactPermission(boolean granted) {
        // The grant state is stored in settings, then one "allow" or "deny" event is logged.
        BobbleApp.getInstance().getSettings().contactPermissionGranted().put(granted);
        if (granted) {
            EventTracker.getInstance().logEventAt("Android 6.0 permissions", "Contact Permission",
                    "contact_permission", "allow", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
        } else {
            EventTracker.getInstance().logEventAt("Android 6.0 permissions", "Contact Permission",
                    "contact_permission", "deny", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
        }
    }


}

/*
 * Reacts to any broadcast that has an action by refreshing app resources. When the stored app
 * version is non-zero and lower than the installed version code, it also moves the keyboard
 * database into device-protected storage.
 */
package com.quadarix.bobbleapp.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.util.AppUtils;
import com.quadarix.bobbleapp.util.ShareUtils2;

public class AppUpdateBroadCastReceiver extends BroadcastReceiver {

    private static final String TAG = "AppUpdateBroadCastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() == null) {
            return;
        }

        ShareUtils2.refreshAppResources();
        AppPreferences2 settings = BobbleApp.getInstance().getSettings();
        // A stored version of 0 skips migration: stored 0 with code 120 does nothing, while stored
        // 110 with code 120 migrates.
        if (settings.getAppVersion().get() != 0 && AppUtils.getAppVersionCode(context) > settings.getAppVersion().get()) {
            migrateKeyboardDatabase();
        }
    }

    /**
     * Runs only on Nougat or later, where device-protected storage exists; any exception is
     * printed and swallowed so the receiver keeps running.
     */
    private void migrateKeyboardDatabase() {
        try {
            if (ShareUtils2.isNougatOrLater()) {
                BobbleApp bobbleApp = BobbleApp.getInstance();
                Context migratedContext = ContextCompat.createDeviceProtectedStorageContext(BobbleApp.getInstance());
                if (bobbleApp != null && migratedContext != null) {
                    // Moves the database named "bobble_keyboard_DB" from the app's default storage
                    // into the device-protected context's storage.
                    migratedContext.moveDatabaseFrom(bobbleApp,
                            "bobble_keyboard_DB");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

package com.quadarix.bobbleapp.util;

import android.content.Context;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.analytics2.EventLogger;
import com.quadarix.bobbleapp.model.KeyboardSettingsCloudSync;

import java.util.Map;

/** Start-up and background chores: sending the logged events, refreshing device facts. */
public final class AppStartup {
    private static final String TAG = "AppStartup";

    private AppStartup() {
    }

    public static void initialize(Context context) {
        refreshState(context);
    }

    /** Writes the pending events and sends the log to the server. */
    public static void warmUpLocalData(Context context) {
        try {
            EventLogger.getInstance(context).flush();
        } catch (Exception e) {
            Logger.log(TAG, "events not sent: " + e.getMessage());
        }
    }

    public static void refreshState(Context context) {
        AppUtils.refreshAppState(context);
    }

    /** The keyboard settings that follow the user to another device, as their JSON. */
    public static String buildKeyboardSettingsSync(Context context) {
        KeyboardSettingsCloudSync sync = new KeyboardSettingsCloudSync();
        String font = BobbleApp.getInstance().getSettings().selectedFont().get();
        sync.setSelectedFont(font == null || font.isEmpty() ? 0 : Integer.parseInt(font));
        return BobbleApp.getInstance().getGson().toJson(sync);
    }

    /** Writes the app's settings to the log, for a support request. */
    public static void dumpAppDebugData(Context context) {
        for (Map.Entry<String, ?> entry : BobbleApp.getInstance().getSettings().getSharedPreferences().getAll().entrySet()) {
            Logger.logInfo(TAG, entry.getKey() + " = " + entry.getValue());
        }
    }
}

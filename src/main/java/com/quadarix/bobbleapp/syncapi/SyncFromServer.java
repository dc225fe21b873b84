package com.quadarix.bobbleapp.syncapi;

import android.content.Context;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.network.ErrorResponseParseUtil;
import com.quadarix.bobbleapp.network.KeyboardSettingsSync;
import com.quadarix.bobbleapp.prefs.AppPreferences;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.prefs.DeviceInfoPrefs;
import com.quadarix.bobbleapp.util.Logger;

import org.json.JSONObject;

/**
 * Brings the user's saved keyboard preferences back from the server, the counterpart of
 * SyncToServer.sendUserPreferenceToServer.
 */
public class SyncFromServer {

    public static final String TAG = SyncFromServer.class.getSimpleName();

    /**
     * Sends the request and returns at once. On success the keyboard settings in the answer are
     * applied, the character visibility is stored ("friends" is 0, anything else 1) and the
     * preferences count as fetched, so later syncs send them instead. On error nothing changes
     * and the next sync asks again.
     */
    public static void getUserPreferenceFromServer(final Context context) {
        AppPreferences2 appPrefs = BobbleApp.getInstance().getSettings();
        AndroidNetworking.get("https://api.vendor.example/v4/users/getUserPreferences")
                .addQueryParameter("deviceId", DeviceInfoPrefs.getInstance().getDeviceId())
                .addQueryParameter("deviceType", "android")
                .addQueryParameter("appVersion", String.valueOf(appPrefs.appVersion().get()))
                .addQueryParameter("sdkVersion", android.os.Build.VERSION.RELEASE)
                .addQueryParameter("access_token", appPrefs.accessToken().get())
                .addQueryParameter("clientId", AppPreferences.getInstance().getAppClientId())
                .setTag(TAG)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.log(TAG, "getUserPreferences : " + response);
                        applyUserPreferences(context, response);
                    }

                    @Override
                    public void onError(ANError anError) {
                        ErrorResponseParseUtil.logError(anError, "getUserPreferences");
                    }
                });
    }

    static void applyUserPreferences(Context context, JSONObject response) {
        AppPreferences2 appPrefs = BobbleApp.getInstance().getSettings();
        Object keyboardPreferences = response.opt("keyboardPreferences");
        if (keyboardPreferences != null && keyboardPreferences != JSONObject.NULL) {
            KeyboardSettingsSync.applySyncedSettings(context, keyboardPreferences.toString());
        }
        String visibility = response.optString("characterVisibilityPreference", "");
        if (!visibility.isEmpty()) {
            appPrefs.characterVisibilityPreference().put("friends".equals(visibility) ? 0 : 1);
        }
        appPrefs.getUserPreferencesFetchedFromServer().put(true);
    }
}

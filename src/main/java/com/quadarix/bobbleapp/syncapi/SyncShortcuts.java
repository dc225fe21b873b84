/*
 * Syncs keyboard shortcuts with the server using blocking AndroidNetworking calls, so the calling
 * thread waits on each request. performSync downloads the server copy until the
 * shortcutsSyncedFromServer flag is set, and uploads after that. A successful download sets that
 * flag and calls performSync again, which then uploads. The first successful upload sets
 * shortcutsSyncedToServer and calls performSync once more. Both directions return without a
 * request when the access token is empty.
 */
package com.quadarix.bobbleapp.syncapi;

import android.os.Build;
import android.util.Log;

import com.android.inputmethod.keyboard.clipboard.model.KeyboardShortcutsModel;
import com.android.inputmethod.keyboard.clipboard.utill.ShortcutSyncUtils;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ANResponse;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.network.ErrorResponseParseUtil;
import com.quadarix.bobbleapp.prefs.AppPreferences;
import com.quadarix.bobbleapp.prefs.DeviceInfoPrefs;
import com.quadarix.bobbleapp.util.Logger;
import com.quadarix.bobbleapp.util.StringUtils2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SyncShortcuts {
    private static final String TAG = "SyncShortcuts";

    /**
     * Taken together, the branches download while the from-server flag is false and upload once it
     * is true.
     */
    public static void performSync() {
        // Pull the server copy once before pushing local shortcuts
        if (!BobbleApp.getInstance().getSettings().shortcutsSyncedFromServer().get()) {
            syncFromServer();
        } else {
            if (BobbleApp.getInstance().getSettings().shortcutsSyncedFromServer().get()) {
                syncToServer();
            } else {
                syncFromServer();
            }
        }
    }

    private static void syncToServer() {

        String accessToken = BobbleApp.getInstance().getSettings().accessToken().get();

        Map<String, String> parameterMap = new HashMap<>();
        parameterMap.put("deviceId", DeviceInfoPrefs.getInstance().getDeviceId());
        parameterMap.put("deviceType", "android");
        parameterMap.put("appVersion", String.valueOf(BobbleApp.getInstance().getSettings().appVersion().get()));
        parameterMap.put("sdkVersion", Build.VERSION.RELEASE);

        // The parameters are built before this check, but an empty token still returns without any
        // request.
        if (StringUtils2.isEmpty(accessToken)) {
            return;
        }
        // Before the first successful upload, a body with neither key is still posted, which lets
        // the to-server flag get set.
        JSONObject object = ShortcutSyncUtils.getShortcutsJSON();

        // Skip when an earlier upload succeeded and there is nothing to send
        if(BobbleApp.getInstance().getSettings().shortcutsSyncedToServer().get() && (!object.has("clips") && !object.has("shortcuts")))
            return;

        parameterMap.put("clientId", AppPreferences.getInstance().getAppClientId());

        // Synchronous POST: bearer token header, shortcuts JSON as the body, and device details as
        // query parameters.
        ANResponse res = AndroidNetworking.post("https://api.vendor.example/v4/users/keyboardShortcuts")
                .addHeaders("Authorization", "Bearer " + accessToken)
                .addJSONObjectBody(object)
                .addQueryParameter(parameterMap)
                .build()
                .executeForJSONObject();

        if (res != null && res.isSuccess()) {
            Logger.log("Sync", "Shortcuts POST successful");
            // The recursion is bounded. The first success sets the flag and calls performSync
            // again. That second upload sees the flag already true and stops.
            if(!BobbleApp.getInstance().getSettings().shortcutsSyncedToServer().get()) {
                BobbleApp.getInstance().getSettings().shortcutsSyncedToServer().put(true);
                performSync();
            }
        } else {
            // A null response is ignored without logging.
            if (res != null) {
                ErrorResponseParseUtil.handleCommonErrorResponse(res.getError(), "shortcutsSyncToServer", BobbleApp.getInstance().getApplicationContext());
            }
        }
    }

    private static void syncFromServer() {

        String accessToken = BobbleApp.getInstance().getSettings().accessToken().get();
        if (StringUtils2.isEmpty(accessToken)) {
            return;
        }
        ANRequest androidNetworking = AndroidNetworking.get("https://api.vendor.example/v4/users/keyboardShortcuts")
                .addHeaders("Authorization", "Bearer " + accessToken)
                .build();

        Log.d(TAG, "syncFromServer: " + androidNetworking.getUrl());
        // The response is parsed straight into a KeyboardShortcutsModel.
        ANResponse res = androidNetworking.executeForObject(KeyboardShortcutsModel.class);

        if (res != null && res.isSuccess()) {
            KeyboardShortcutsModel object = (KeyboardShortcutsModel) res.getResult();

            if (object != null) {
                try {
                    // If storing the shortcuts throws, the flag stays false, so the next
                    // performSync downloads again.
                    ShortcutSyncUtils.setShortcuts(object);
                    BobbleApp.getInstance().getSettings().shortcutsSyncedFromServer().put(true);
                    // With the flag now true, this call goes on to upload.
                    performSync();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            if (res != null) {
                ErrorResponseParseUtil.handleCommonErrorResponse(res.getError(), "shortcutsSyncFromServer", BobbleApp.getInstance().getApplicationContext());
            }
        }
    }
}

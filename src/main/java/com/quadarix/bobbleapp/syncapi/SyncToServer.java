/*
 * Pushes local user data to the server. sendUserPreferenceToServer posts device details, the
 * keyboard settings and a visibility choice asynchronously. It logs timing and byte counts through
 * an analytics listener and marks preferences synced only on success. sendUserProfileToServer
 * loads the profile for the stored cloud account id and skips it when it is absent or its user id
 * equals maxTimestamp. It then resends the profile data and the profile image independently, each
 * only while its own status is NOT_SENT. A successful image upload writes the returned user id,
 * URL and SENT status back to the repository.
 */
package com.quadarix.bobbleapp.syncapi;

import android.content.Context;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.AnalyticsListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.analytics.EventTracker;
import com.quadarix.bobbleapp.callbacks.ProfileImageListener;
import com.quadarix.bobbleapp.database.UserProfile;
import com.quadarix.bobbleapp.database.repository.UserProfileRepository;
import com.quadarix.bobbleapp.network.ErrorResponseParseUtil;
import com.quadarix.bobbleapp.network.UserProfileApi;
import com.quadarix.bobbleapp.prefs.AppPreferences;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.prefs.DeviceInfoPrefs;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.AppStartup;
import com.quadarix.bobbleapp.util.KeyboardPrefs;
import com.quadarix.bobbleapp.util.Logger;
import com.quadarix.bobbleapp.util.StringUtils2;
import com.quadarix.bobbleapp.util.UserInfoKeys;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SyncToServer {

    public static final String TAG = SyncToServer.class.getSimpleName();

    public static void sendUserPreferenceToServer(final Context context) {
        Logger.log(TAG, "setuserKeyboardPreferences");

        AppPreferences2 appPrefs = BobbleApp.getInstance().getSettings();
        Map<String, String> map = new HashMap<>();
        map.put("deviceId", DeviceInfoPrefs.getInstance().getDeviceId());
        map.put("deviceType", "android");
        map.put("appVersion", String.valueOf(appPrefs.appVersion().get()));
        map.put("sdkVersion", android.os.Build.VERSION.RELEASE);
        // Unlike the shortcuts sync, the token travels as a body parameter here, not as an
        // Authorization header.
        map.put("access_token", appPrefs.accessToken().get());
        map.put("clientId", AppPreferences.getInstance().getAppClientId());

        String characterVisibilityPreference;
        // A stored value of 0 maps to "friends", and any other value, such as 1 or 2, maps to
        // "private".
        if (appPrefs.characterVisibilityPreference().get() == 0)
            characterVisibilityPreference = "friends";
        else
            characterVisibilityPreference = "private";

        AndroidNetworking.post("https://api.vendor.example/v4/users/storeUserPreferences")
                .addBodyParameter(map)
                .addBodyParameter("keyboardPreferences", AppStartup.buildKeyboardSettingsSync(context))
                .addBodyParameter("characterVisibilityPreference", characterVisibilityPreference)
                .setTag(TAG)
                .setPriority(Priority.MEDIUM)
                .build()
                .setAnalyticsListener(new AnalyticsListener() {
                    @Override
                    public void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {
                        Logger.log(TAG, "api_call_https://api.vendor.example/v4/users/storeUserPreferences" +
                                " timeTakenInMillis : " + timeTakenInMillis +
                                " bytesSent : " + bytesSent + " bytesReceived : " + bytesReceived
                                + " isFromCache : " + isFromCache);
                        // The event label joins bytes sent, bytes received and the cache flag, for
                        // example "120_450_false". The timestamp is in seconds.
                        EventTracker.getInstance().logEventAt("api_call", "https://api.vendor.example/v4/users/storeUserPreferences",
                                String.valueOf(timeTakenInMillis), String.valueOf(bytesSent) + "_" + String.valueOf(bytesReceived) + "_"
                                        + isFromCache, System.currentTimeMillis() / 1000L, AppConstants2.Count.THREE);
                    }
                })
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.log(TAG, "setuserKeyboardPreferences : " + response.toString());
                        // Only success marks the preferences synced. The error path just logs, so
                        // the preferences stay unsynced.
                        KeyboardPrefs.markPreferencesSynced();
                    }

                    @Override
                    public void onError(ANError anError) {
                        ErrorResponseParseUtil.logError(anError, "setuserKeyboardPreferences");
                    }


                });

    }

    public static void sendUserProfileToServer(final Context context){
        final UserProfile userProfile = UserProfileRepository.findById(BobbleApp.getInstance().getSettings().cloudAccountId().get().longValue());
        if (userProfile == null) {
            return;
        }
        // A profile whose user id equals maxTimestamp is never uploaded.
        if (userProfile.getUserId() == UserInfoKeys.maxTimestamp) {
            return;
        }
        // Send status is compared against the enum ordinal. A null status counts as not pending,
        // so nothing is sent.
        if (userProfile.getProfileSendStatus() != null && userProfile.getProfileSendStatus().intValue() == AppConstants2.SendStatus.NOT_SENT.ordinal()) {
            UserProfileApi.updateUserProfile(context, userProfile);
        }
        if (userProfile.getImageSendStatus() != null && userProfile.getImageSendStatus().intValue() == AppConstants2.SendStatus.NOT_SENT.ordinal()) {
            // An image upload is attempted only when a profile image path is present.
            if(StringUtils2.isNotEmpty(userProfile.getProfileImage())) {
                UserProfileApi.updateProfileImage(context, userProfile.getProfileImage(), new ProfileImageListener() {
                    @Override
                    public void onSetProfileImageSuccess(int userId, String url) {
                        // A user id of -1 leaves the profile unsaved, and the image status stays
                        // NOT_SENT for a later call.
                        if (userId != -1) {
                            userProfile.setUserId(userId);
                            // When no URL comes back, the stored image value is kept as it is.
                            if (StringUtils2.isNotNull((Object) url)) {
                                userProfile.setProfileImage(url);
                            }
                            userProfile.setImageSendStatus(AppConstants2.SendStatus.SENT.ordinal());
                            // This save persists only the image-related changes made in this
                            // callback, together with the user id.
                            UserProfileRepository.save(userProfile);
                        }
                    }

                    // Errors are ignored, so the image status stays NOT_SENT and the next call
                    // tries the upload again.
                    @Override
                    public void onSetProfileImageError(ANError error) {
                    }
                });
            }
        }
    }
}

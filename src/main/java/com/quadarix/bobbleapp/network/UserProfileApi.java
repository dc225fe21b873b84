/*
 * Talks to the user profile service over HTTP and keeps the local UserProfile rows in step with
 * it. getUserProfile fetches the server profile, merges it into the local row on a background
 * task, saves it and, when needed, hands that row to downloadProfileImage, which writes the
 * downloaded file path back on the same object. updateUserProfile posts the local name, birthday
 * and gender and marks the row sent on success. updateProfileImage uploads an image file as
 * multipart data and reports back through a ProfileImageListener. The fetch, update and upload
 * requests all carry the same device fields, the client id and a bearer token read from
 * AppPreferences2.
 */
package com.quadarix.bobbleapp.network;

import android.content.Context;
import android.os.Build;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.analytics.EventTracker;
import com.quadarix.bobbleapp.callbacks.ProfileImageListener;
import com.quadarix.bobbleapp.database.UserProfile;
import com.quadarix.bobbleapp.database.repository.UserProfileRepository;
import com.quadarix.bobbleapp.executor.TaskExecutor;
import com.quadarix.bobbleapp.prefs.AppPreferences;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.prefs.DeviceInfoPrefs;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.FileUtils2;
import com.quadarix.bobbleapp.util.Logger;
import com.quadarix.bobbleapp.util.ResourcePaths;
import com.quadarix.bobbleapp.util.StringUtils2;
import com.quadarix.bobbleapp.util.UserInfoKeys;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All the network calls related to profile user info will go here.
 * Provides API calls for fetching, and updating user profile info.
 * Also provides a way to update the profile image.
 */

public class UserProfileApi {
    
    /**
     * Get user profile info from the server
     * also downloads the profile image if exists
     * @param context
     */
    public static void getUserProfile(final Context context) {

        // Settings are read once here; this captured reference supplies the query values and the
        // bearer token, and is used again inside the response task to store the cloud account id.
        final AppPreferences2 settings = BobbleApp.getInstance().getSettings();

        // The query identifies the device and build: device id, the fixed type android, the stored
        // app version, the OS release string and the client id.
        final HashMap<String, String> params = new HashMap<>();
        params.put(UserInfoKeys.deviceIdKey, DeviceInfoPrefs.getInstance().getDeviceId());
        params.put(UserInfoKeys.deviceTypeKey, "android");
        params.put(UserInfoKeys.appVersionKey, String.valueOf(settings.getAppVersionPref().get()));
        params.put(UserInfoKeys.sdkVersionKey, Build.VERSION.RELEASE);
        params.put("clientId", AppPreferences.getInstance().getAppClientId());
        // The shared tag lets the networking library cancel these calls together, and IMMEDIATE
        // priority asks it to run the fetch ahead of queued work.
        com.androidnetworking.AndroidNetworking.get("https://api.userservice.example/v4/users/getProfileDetails")
                .addHeaders("Authorization", "Bearer " + settings.getAuthTokenPref().get())
                .addQueryParameter(params)
                .setTag("UserProfileNetworking")
                .setPriority(com.androidnetworking.common.Priority.IMMEDIATE)
                .build()
                .setAnalyticsListener(new com.androidnetworking.interfaces.AnalyticsListener() {
                    @Override
                    public void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {
                        Logger.log("UserProfileNetworking", "api_call_https://api.userservice.example/v4/users/getProfileDetails timeTakenInMillis : " + timeTakenInMillis + " bytesSent : " + bytesSent + " bytesReceived : " + bytesReceived + " isFromCache : " + isFromCache);
                        // The event records the endpoint, the time taken in milliseconds as a
                        // string, a label joined as bytesSent_bytesReceived_isFromCache (for
                        // example 120_3400_false) and the current time in whole seconds.
                        EventTracker.getInstance().logEventAt("api_call", "https://api.userservice.example/v4/users/getProfileDetails", String.valueOf(timeTakenInMillis), bytesSent + "_" + bytesReceived + "_" + isFromCache, System.currentTimeMillis() / 1000L, AppConstants2.Count.THREE);
                    }
                })
                .getAsJSONObject(new com.androidnetworking.interfaces.JSONObjectRequestListener() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        // Parsing and database work are moved off the response callback onto a
                        // background task; the try surrounds only the hand-off of that task.
                        try {
                            TaskExecutor.getInstance().getThreadPool().getBackgroundTask()
                                    .execute(new Callable() {
                                        @Override
                                        public Object call() throws JSONException {


                                            // A response without profileDetails changes nothing,
                                            // not even the stored cloud account id.
                                            if (response.has("profileDetails")) {
                                                JSONObject profileObject = response.getJSONObject("profileDetails");

                                                final UserProfile newProfile = new UserProfile();
                                                // The server's cloudAccountId becomes both the cloud
                                                // id and the row id, widened to long, so the row can
                                                // later be found by findById with that number.
                                                if (profileObject.has("cloudAccountId")) {
                                                    newProfile.setCloudAccountId(profileObject.getInt("cloudAccountId"));
                                                    newProfile.setId((long) profileObject.getInt("cloudAccountId"));
                                                }

                                                // Each text field is copied only when the key exists
                                                // and is not JSON null, so absent fields stay at the
                                                // UserProfile defaults.
                                                if (profileObject.has("name") && !profileObject.isNull("name")) {
                                                    newProfile.setName(profileObject.getString("name"));
                                                }

                                                if (profileObject.has("gender") && !profileObject.isNull("gender")) {
                                                    newProfile.setGender(profileObject.getString("gender"));
                                                }

                                                if (profileObject.has("birthday") && !profileObject.isNull("birthday")) {
                                                    newProfile.setBirthday(profileObject.getString("birthday"));
                                                }

                                                // A server image URL comes with an empty local path,
                                                // because no file has been downloaded for it yet.
                                                if (profileObject.has("previewImageURL") && !profileObject.isNull("previewImageURL")) {
                                                    newProfile.setImageUrl(profileObject.getString("previewImageURL"));
                                                    newProfile.setLocalImagePath("");
                                                }

                                                // Lookup order: first the row keyed by the server
                                                // id, then the row keyed by
                                                // UserInfoKeys.maxTimestamp; only when both are
                                                // missing is the new profile saved as it is.
                                                UserProfile magicUserProfile = UserProfileRepository.findById(newProfile.getCloudAccountId());

                                                if (magicUserProfile == null) {
                                                    magicUserProfile = UserProfileRepository.findById(UserInfoKeys.maxTimestamp);
                                                }

                                                // Merge rule: values already stored locally win, and
                                                // each server value fills a field only when the
                                                // local one is empty. For example, a local name "x"
                                                // with server name "y" keeps "x", while an empty
                                                // local birthday takes the server's.
                                                if (magicUserProfile != null) {
                                                    // The cloud id is always replaced by the server's,
                                                    // even on the fallback row, so a later findById with
                                                    // the server id can find this row.
                                                    magicUserProfile.setCloudAccountId(newProfile.getCloudAccountId());

                                                     if(StringUtils2.isEmpty(magicUserProfile.getName())){
                                                        magicUserProfile.setName(newProfile.getName());
                                                    } if(StringUtils2.isEmpty(magicUserProfile.getBirthday())){
                                                        magicUserProfile.setBirthday(newProfile.getBirthday());
                                                    } if(StringUtils2.isEmpty(magicUserProfile.getGender())){
                                                        magicUserProfile.setGender(newProfile.getGender());
                                                    } if(StringUtils2.isEmpty(magicUserProfile.getImageUrl())){
                                                        // The download only starts when the local image URL
                                                        // was empty. It is handed the merged row, so on
                                                        // completion the local path is saved on that row.
                                                        magicUserProfile.setImageUrl(newProfile.getPreviewImageUrl());

                                                        //Start downloading image and the save it
                                                        downloadProfileImage(context, magicUserProfile);
                                                    }

                                                    // The merged row is saved even when a download was
                                                    // started; the download's completion saves the same
                                                    // object again with its local path set.
                                                    UserProfileRepository.save(magicUserProfile);
                                                } else {

                                                    // With no local row at all, the server profile is
                                                    // stored first and then its image is fetched;
                                                    // downloadProfileImage returns at once when
                                                    // getPreviewImageUrl gives null.
                                                    UserProfileRepository.save(newProfile);

                                                    //Start downloading image
                                                    downloadProfileImage(context, newProfile);

                                                }

                                                // The server id is also written to the profile store
                                                // in settings, whichever branch ran.
                                                settings.getUserProfileStore().setCloudAccountId(newProfile.getCloudAccountId());
                                            }
                                            return null;
                                        }
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onError(com.androidnetworking.error.ANError error) {
                        // Errors are only logged; no local row is touched.
                        ErrorResponseParseUtil.logError(error, "getUserProfile");
                    }
                })
        ;
    }


    /**
     * Update user profile info in the server
     *
     * @param context
     */
    public static void updateUserProfile(final Context context, final UserProfile userProfile) {

        final AppPreferences2 settings = BobbleApp.getInstance().getSettings();
        // When profile sync is off, nothing is sent and the row keeps its current sync status.
        if (!settings.getProfileSyncEnabledPref().get()) {
            return;
        }

        // Profiles whose cloud id is -1 or UserInfoKeys.maxTimestamp, the id getUserProfile falls
        // back to, are not posted.
        if (userProfile.getCloudAccountId() == -1
                || userProfile.getCloudAccountId() == UserInfoKeys.maxTimestamp) {
            return;
        }

        final HashMap<String, String> params = new HashMap<>();
        params.put(UserInfoKeys.deviceIdKey, DeviceInfoPrefs.getInstance().getDeviceId());
        params.put(UserInfoKeys.deviceTypeKey, "android");
        params.put(UserInfoKeys.appVersionKey, String.valueOf(settings.getAppVersionPref().get()));
        params.put(UserInfoKeys.sdkVersionKey, Build.VERSION.RELEASE);

        // Only non-empty name, birthday and gender are added, so an empty local field is left out
        // of the request rather than sent blank.
        if(StringUtils2.isNotEmpty(userProfile)){
            if(StringUtils2.isNotEmpty(userProfile.getName())){
                params.put(UserInfoKeys.nameKey, userProfile.getName());
            } if(StringUtils2.isNotEmpty(userProfile.getBirthday())){
                params.put(UserInfoKeys.birthdayKey, userProfile.getBirthday());
            } if(StringUtils2.isNotEmpty(userProfile.getGender())){
                params.put(UserInfoKeys.genderKey, userProfile.getGender());
            }
        }
        params.put("clientId", AppPreferences.getInstance().getAppClientId());
        // The fields go in the POST body rather than the query string, with the same tag, priority
        // and bearer token as the fetch.
        com.androidnetworking.AndroidNetworking.post("https://api.userservice.example/v4/users/updateProfileDetails")
                .addHeaders("Authorization", "Bearer " + settings.getAuthTokenPref().get())
                .addBodyParameter(params)
                .setTag("UserProfileNetworking")
                .setPriority(com.androidnetworking.common.Priority.IMMEDIATE)
                .build()
                .setAnalyticsListener(new com.androidnetworking.interfaces.AnalyticsListener() {
                    @Override
                    public void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {
                        Logger.log("UserProfileNetworking", "api_call_https://api.userservice.example/v4/users/updateProfileDetails timeTakenInMillis : " + timeTakenInMillis + " bytesSent : " + bytesSent + " bytesReceived : " + bytesReceived + " isFromCache : " + isFromCache);
                        EventTracker.getInstance().logEventAt("api_call", "https://api.userservice.example/v4/users/updateProfileDetails", String.valueOf(timeTakenInMillis), bytesSent + "_" + bytesReceived + "_" + isFromCache, System.currentTimeMillis() / 1000L, AppConstants2.Count.THREE);
                    }
                })
                .getAsJSONObject(new com.androidnetworking.interfaces.JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.log("UserProfileNetworking", "updateUserProfile success");
                        try {
                            if (response.has("profileDetails")) {
                                JSONObject profileObject = response.getJSONObject("profileDetails");
                                // -1 stands for no id in the response, so the profile keeps its
                                // current cloud id unless the server returns one.
                                int cloudAccountId = -1;
                                if (profileObject.has("cloudAccountId")) {
                                    cloudAccountId = profileObject.getInt("cloudAccountId");
                                }

                                if (cloudAccountId != -1) {
                                    userProfile.setCloudAccountId(cloudAccountId);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Status and save come after the try, so the row is marked SENT even when
                        // the body lacks profileDetails or fails to parse; a reply of {} saves the
                        // profile unchanged apart from its status.
                        userProfile.setSyncStatus(AppConstants2.SendStatus.SENT.ordinal());
                        UserProfileRepository.save(userProfile);
                    }


                    @Override
                    public void onError(com.androidnetworking.error.ANError error) {
                        // On failure the row is not saved, so its sync status stays as it was.
                        ErrorResponseParseUtil.logError(error, "updateUserProfile");
                    }
                })
        ;
    }

    /**
     * Update the profile image on server
     *
     * @param context
     */
    public static void updateProfileImage(final Context context, final String filePath, final ProfileImageListener listener) {
        // All work, including the file check and building the request, runs on a background task,
        // so the invalid-path error reaches the listener from that task.
        TaskExecutor.getInstance().getThreadPool().getBackgroundTask()
                .execute(new Callable() {
                    @Override
                    public Object call() {

                        final AppPreferences2 settings = BobbleApp.getInstance().getSettings();

                        HashMap<String, String> params = new HashMap<>();
                        HashMap<String, File> fileParams = new HashMap<>();
                        params.put(UserInfoKeys.deviceIdKey, DeviceInfoPrefs.getInstance().getDeviceId());
                        params.put(UserInfoKeys.deviceTypeKey, "android");
                        params.put(UserInfoKeys.appVersionKey, String.valueOf(settings.getAppVersionPref().get()));
                        params.put(UserInfoKeys.sdkVersionKey, Build.VERSION.RELEASE);

                        // With a null or invalid path no file is attached, so no request is made
                        // and the listener gets an error.
                        if (filePath != null && FileUtils2.isFileValid(context, filePath)) {
                            fileParams.put(UserInfoKeys.profileImageKey, new File(filePath));
                        } else if (listener != null) {
                            listener.onSetProfileImageError(new com.androidnetworking.error.ANError("Invalid file path"));
                        }

                        // An empty file map means the path was rejected, and the request is
                        // skipped.
                        if (fileParams.size() > 0) {
                            // The client id is added only when a request will actually be sent.
                            params.put("clientId", AppPreferences.getInstance().getAppClientId());
                            // upload() builds a multipart body: each text param becomes its own
                            // part and the file goes under UserInfoKeys.profileImageKey.
                            com.androidnetworking.common.ANRequest postRequest = com.androidnetworking.AndroidNetworking.upload("https://api.userservice.example/v4/users/updateProfileImage")
                                    .addHeaders("Authorization", "Bearer " + settings.getAuthTokenPref().get())
                                    .addMultipartParameter(params)
                                    .addMultipartFile(fileParams)
                                    .build()
                                    ;

                            if (postRequest != null) {
                                postRequest.getAsJSONObject(new com.androidnetworking.interfaces.JSONObjectRequestListener() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        Logger.log("UserProfileNetworking", "updateProfileImage success");

                                        // With no listener the reply is only logged; nothing in
                                        // this method saves the new image URL locally.
                                        if (listener != null) {
                                            try {
                                                if (response.has("profileDetails")) {
                                                    JSONObject profileObject = response.getJSONObject("profileDetails");
                                                    // Defaults passed on when keys are missing are cloud
                                                    // id -1 and an empty image URL, so a reply with only
                                                    // previewImageURL gives onSetProfileImageSuccess(-1,
                                                    // url).
                                                    int cloudAccountId = -1;
                                                    if (profileObject.has("cloudAccountId")) {
                                                        cloudAccountId = profileObject.getInt("cloudAccountId");
                                                    }
                                                    String imageUrl = "";
                                                    if (profileObject.has("previewImageURL")) {
                                                        imageUrl = profileObject.getString("previewImageURL");
                                                    }

                                                    listener.onSetProfileImageSuccess(cloudAccountId, imageUrl);
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                // A parse failure is wrapped in an ANError so the
                                                // listener sees one error type for both network and
                                                // parsing problems.
                                                listener.onSetProfileImageError(new com.androidnetworking.error.ANError(e));
                                            }
                                        }
                                    }


                                    @Override
                                    public void onError(com.androidnetworking.error.ANError error) {
                                        ErrorResponseParseUtil.logError(error, "updateProfileImage");
                                        if (listener != null) {
                                            listener.onSetProfileImageError(error);
                                        }

                                    }
                                })
                                ;

                            }
                        }

                        return null;
                    }
                });

    }

    /**
     * Download user profile image from server
     *
     * @param context
     * @param userProfile
     */
    private static void downloadProfileImage(final Context context, final UserProfile userProfile) {
        // Without a profile or a preview URL there is nothing to fetch.
        if (userProfile == null) {
            return;
        }
        if (userProfile.getPreviewImageUrl() == null) {
            return;
        }
        // paths[0] is the target directory and paths[1] the file name, the two values the download
        // call takes after the URL.
        final String[] paths = ResourcePaths.resolveFilePaths(context, userProfile);

        com.androidnetworking.AndroidNetworking.download(userProfile.getPreviewImageUrl(), paths[0], paths[1])
                .build()
                .startDownload(new com.androidnetworking.interfaces.DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // The database save runs on the background executor rather than inside the
                        // download callback.
                        TaskExecutor.getBackgroundExecutor().execute(new Callable<Object>() {
                            @Override
                            public Object call() {
                                // The stored path joins directory and name, so a directory dir and
                                // name img.png give dir/img.png.
                                String imagePath = paths[0] + File.separator + paths[1];
                                userProfile.setLocalImagePath(imagePath);
                                // This saves the same object the caller passed in, so the row
                                // written by getUserProfile is saved again with its local path.
                                UserProfileRepository.save(userProfile);
                                return null;
                            }
                        });


                    }

                    @Override
                    public void onError(com.androidnetworking.error.ANError error) {
                        // A failed download is only logged; the profile keeps the local path it
                        // already had.
                        ErrorResponseParseUtil.logError(error, "downloadUserProfileImage");
                    }
                });
    }

}

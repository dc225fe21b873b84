/*
 * Keeps API call throttling state in the "ai_api_call_prefs" preferences through a lazily built
 * singleton: last-call timestamps, minimum intervals between calls, and the user data sync switch,
 * interval and file limit. Setters only stage values on one shared editor while getters read the
 * saved preferences, so a new value is visible to getters only after applyChanges.
 */
package com.quadarix.bobbleapp.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.util.Logger;

public class ApiCallPrefs {
    private static ApiCallPrefs instance;
    private static SharedPreferences prefs;
    /**
     * Shared by all setters; values put here are not returned by any getter until applied.
     */
    private static SharedPreferences.Editor editor;

    private ApiCallPrefs() {
        prefs = BobbleApp.getInstance().getMigratedPreferences(BobbleApp.getInstance(), "ai_api_call_prefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Synchronized lazy creation; the static prefs and editor are assigned only inside the
     * constructor called here.
     */
    public static synchronized ApiCallPrefs getInstance() {
        if (instance == null) {
            instance = new ApiCallPrefs();
        }
        return instance;
    }

    public void applyChanges() {
        if (editor != null) {
            Logger.log("ApiCallPrefs", "ApiCallPrefs apply");
            // Writes asynchronously and saves every value staged by any setter since the last
            // apply.
            editor.apply();
        }
    }



    public void setLastConfigCallTimestamp(long lastConfigCallTimestamp) {
        editor.putLong("last_config_call_timestamp", lastConfigCallTimestamp);
    }

    public long getLastConfigCallTimestamp() {
        // 0 means no call was recorded, so the first comparison against any interval finds it
        // elapsed.
        return prefs.getLong("last_config_call_timestamp", 0);
    }

    public void setKbRequestLanguageApiRequestInterval(long time) {
        editor.putLong("kb_request_language_api_request_interval", time);
    }

    public long getKbRequestLanguageApiRequestInterval() {
        // Default 6*60*60 = 21600, six hours if read as seconds.
        return prefs.getLong("kb_request_language_api_request_interval", 6*60*60);
    }

    public long getInstalledAppsApiRequestInterval() {
        // Default 48*60*60 = 172800, two days if read as seconds.
        return prefs.getLong("installed_apps_api_request_interval", 48*60*60);
    }

    public void setInstalledAppsApiRequestInterval(long time) {
        editor.putLong("installed_apps_api_request_interval", time);
    }

    public void setLastInstalledAppsCallTimestamp(long time) {
        editor.putLong("last_installed_apps_call_timestamp", time);
    }

    public long getLastInstalledAppsCallTimestamp() {
        return prefs.getLong("last_installed_apps_call_timestamp", 0);
    }

    public long getBlsApiRequestInterval() {
        // Same two-day default as the installed apps interval.
        return prefs.getLong("bls_api_request_interval", 48*60*60);
    }

    public void setBlsApiRequestInterval(long time) {
        editor.putLong("bls_api_request_interval", time);
    }

    public void setLastBlsCallTimestamp(long time) {
        editor.putLong("last_bls_call_timestamp", time);
    }

    public long getLastBlsCallTimestamp() {
        return prefs.getLong("last_bls_call_timestamp", 0);
    }

    public long getReviewCallTimestamp() {
        // 0 until a review call time is saved and applied.
        return prefs.getLong("review_call_timestamp",0);
    }

    public void setReviewCallTimestamp(long time) {
        editor.putLong("review_call_timestamp", time);
    }

    public long getReviewCallInterval() {
        // Default 24*60*60 = 86400, one day if read as seconds.
        return prefs.getLong("review_call_interval", 24*60*60);
    }

    //Get Last time when user data was synced
    public long getUserDataSyncTimestamp() {
        return prefs.getLong("user_data_sync_timestamp", 0);
    }

    //Set the timestamp when the Data Sync was done
    public void setUserDataSyncTimestamp(long time) {
        editor.putLong("user_data_sync_timestamp", time);
    }

    // Get default interval for data sync
    public long getUserDataSyncInterval() {
        return prefs.getLong("user_data_sync_interval", 24*60*60);
    }

    // Updates the default interval for data sync
    public void setUserDataSyncInterval(long time) {
        editor.putLong("user_data_sync_interval", time);
    }

    //To check for the kill switch of User Data Sync
    public boolean isUserDataSyncEnabled() {
        // Defaults to false, so user data sync stays off until true is staged and applied.
        return prefs.getBoolean("user_data_sync_is_enable", false);
    }

    // To update the kill switch
    public void setUserDataSyncEnabled(boolean flag) {
        editor.putBoolean("user_data_sync_is_enable", flag);
    }

    public int getUserFileSyncMaxCount() {
        // Default limit of 10 files.
        return prefs.getInt("user_file_sync_max_count", 10);
    }

    public void setUserFileSyncMaxCount(int count) {
        editor.putInt("user_file_sync_max_count", count);
    }
}

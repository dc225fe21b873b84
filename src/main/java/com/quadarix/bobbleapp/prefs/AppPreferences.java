/*
 * Keeps app-wide settings in the "ai_app_prefs" store behind one lazily created instance: storage
 * directories, the scoped-storage and prebundled flags, client credentials, the analytics opt-in
 * and in-app update scheduling. Getters read the committed store directly. Most setters only stage
 * a value on the single shared editor, so the value stays unreadable until applyChanges, or any
 * other apply() on that editor, commits every pending edit together; some setters apply at once.
 * migrate copies the directory values from AppPreferences2 once, behind a flag. getFilePath and
 * getPrivatePath combine the stored directory with the scoped-storage and prebundled flags to
 * build file paths.
 */
package com.quadarix.bobbleapp.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.util.FileUtils2;
import com.quadarix.bobbleapp.util.Logger;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AppPreferences {
    /**
     * prefs and editor are static but are set in the private constructor, so they hold the store
     * of the one instance that getInstance creates.
     */
    private static SharedPreferences prefs;
    /**
     * One editor is shared by all setters, so a single apply() commits every value staged through
     * it, whichever method staged it.
     */
    private static SharedPreferences.Editor editor;
    private static AppPreferences instance;

    private AppPreferences() {
        prefs = BobbleApp.getInstance().getMigratedPreferences(BobbleApp.getInstance(), "ai_app_prefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public synchronized static AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }

    public void migrate(AppPreferences2 oldPrefs) {
        // Guarded by "migration_status", a key separate from the "is_migration_done" key used by
        // isMigrationDone and setMigrationDone; once the flag is set, later calls copy nothing.
        if(!prefs.getBoolean("migration_status", false)) {
            setAppPrivateDirectory(oldPrefs.appPrivateDirectory().get());
            setAppPublicDirectory(oldPrefs.appPublicDirectory().get());
            setAppSharingDirectory(oldPrefs.appSharingDirectory().get());
            // The three directory setters only stage their values; the apply() in
            // markMigrationDone commits them together with the flag.
            markMigrationDone();
        }
    }

    public void markMigrationDone() {
        editor.putBoolean("migration_status", true).apply();
    }

    public void applyChanges() {
        if (editor != null) {
            Logger.log("AppPref", "AppPrefs apply");
            editor.apply();
        }
    }

    public void setAppPrivateDirectory(String value) {
        // Compares against the committed value, not staged edits, so a directory already stored is
        // never replaced through this setter; the write is staged and needs applyChanges.
        if(prefs.getString("app_private_directory", "").isEmpty()) {
            editor.putString("app_private_directory", value);
        }
    }

    public String getFilePath(String internalPath) {
        // With scoped storage, prefers the file under the app's files directory, then the same
        // relative path under the stored private directory, and returns the files-directory path
        // when neither exists; e.g. internalPath "/x.png" with no such file returns getFilesDir()
        // followed by "/x.png".
        if(AppPreferences.getInstance().isUseScopeStorage()) {
            String filesDir = BobbleApp.getInstance().getFilesDir() + internalPath;
            if(FileUtils2.exists(filesDir)) {
                return filesDir;
            } else {
                String oldPath = prefs.getString("app_private_directory", "") + internalPath;
                if(FileUtils2.exists(oldPath)) {
                    return oldPath;
                }
            }
            return filesDir;
        } else {
            // Without scoped storage the stored directory is used without checking that the file
            // exists; if no directory was stored, the result is internalPath alone.
            return prefs.getString("app_private_directory", "") + internalPath;
        }
    }

    public String getAppPrivateDirectory() {
        return prefs.getString("app_private_directory", "");
    }
    public String getPrivatePath(String internalPath) {
        String path;
        if(AppPreferences.getInstance().isAppPrebundled() || AppPreferences.getInstance().isUseScopeStorage()) { // prebundled or scoped storage: path is internal app storage only
            path = BobbleApp.getInstance().getFilesDir().getAbsolutePath();
        } else {
            path = prefs.getString("app_private_directory", "");
        }
        // A null internalPath returns the base directory alone rather than appending anything.
        if(internalPath != null) {
            path+=internalPath;
        }
        return path;
    }

    public void setAppPublicDirectory(String value) {
        editor.putString("app_public_directory", value);
    }

    public String getAppPublicDirectory() {
        return prefs.getString("app_public_directory", "");
    }

    public void setAppSharingDirectory(String value) {
        editor.putString("app_sharing_directory", value);
    }

    public String getAppSharingDirectory() {
        return prefs.getString("app_sharing_directory", "");
    }

    public String getSocialMediaLinks() {
        return prefs.getString("social_media_links", "");
    }

    public void setSocialMediaLinks(String value) {
        editor.putString("social_media_links", value);
        applyChanges();
    }

    public void setAppPrebundled(boolean value) {
        editor.putBoolean("is_app_prebundled", value);
        applyChanges();
    }

    public boolean isAppPrebundled(){
        return prefs.getBoolean("is_app_prebundled", false);
    }

    /**
     * The client id and secret are only staged; until they are committed, the getters return the
     * previously committed value or their fixed defaults.
     */
    public void setAppClientId(String clientId) {
        editor.putString("app_client_id",clientId);
    }
    public void setAppClientSecret(String clientSecret) {
        editor.putString("app_client_secret",clientSecret);
    }

    public String getAppClientId() {
        return prefs.getString("app_client_id", "YOUR_CLIENT_ID");
    }

    public String getAppClientSecret() {
        return prefs.getString("app_client_secret","YOUR_CLIENT_SECRET");
    }

    /**
     * The access token is kept with the other account values in AppPreferences2, where the API
     * calls read it.
     */
    public void setAccessToken(String accessToken) {
        BobbleApp.getInstance().getSettings().accessToken().put(accessToken);
    }

    /**
     * True once the analytics opt-in has been decided either way.
     */
    public boolean isAnalyticsOptInSet() {
        return prefs.contains("analytics_opt_in");
    }

    /**
     * Applied at once, so isAnalyticsOptInSet becomes true immediately, whether the opt-in is
     * false or true.
     */
    public void setAnalyticsOptIn(boolean optIn) {
        editor.putBoolean("analytics_opt_in", optIn).apply();
    }

    public String getSpaceBarBranding() {
        return prefs.getString("space_bar_branding","");
    }

    public void setSpaceBarBranding(String value) {
        editor.putString("space_bar_branding",value);
    }

    public boolean isUseScopeStorage() {
        return prefs.getBoolean("use_scope_storage", false);
    }

    public void setUseScopeStorage(boolean value) {
        editor.putBoolean("use_scope_storage", value);
        applyChanges();
    }

    public boolean isMigrationDone() {
        return prefs.getBoolean("is_migration_done", false);
    }

    public void setMigrationDone() {
        editor.putBoolean("is_migration_done", true).apply();
    }

    public void setOfferEnableApps(HashSet<String> value) {
        editor.putStringSet("offer_enable_apps",value).apply();
    }

    public Set<String> getOfferEnableApps() {
        // The default set of two package names is returned only when the key has never been
        // stored.
        return prefs.getStringSet("offer_enable_apps",new HashSet<String>(Arrays.asList("com.oppo.market","com.heytap.market")));
    }

    public void setPersonalisationScreenVariant(String value) {
        editor.putString("personalisation_screen_variant",value);
    }

    public String getPersonalisationScreenVariant() {
        return prefs.getString("personalisation_screen_variant","kb_feature_tutorials");
    }

    public boolean isInAppUpdateEnabled() {
        return prefs.getBoolean("in_app_update_enable", true);
    }

    public void setInAppUpdateEnabled(boolean value) {
        editor.putBoolean("in_app_update_enable",value).apply();
    }

    public long getLastInAppUpdateShown() {
        return prefs.getLong("last_in_app_update_shown", 0);
    }

    public void setLastInAppUpdateShown(long value) {
        editor.putLong("last_in_app_update_shown",value).apply();
    }

    public long getInAppUpdateShownInterval() {
        // The default is 60*60*24*1000 = 86,400,000 ms, one day.
        return prefs.getLong("in_app_update_shown_interval",60*60*24*1000);
    }

    public void setInAppUpdateShownInterval(long value) {
        // Takes seconds and stores milliseconds: 3600 is stored as 3,600,000, the unit the getter
        // returns.
        editor.putLong("in_app_update_shown_interval",value*1000).apply();
    }

    public long getLastAppVersionTryInAppUpdate() {
        return prefs.getLong("last_app_version_try_in_app_update",-1);
    }

    public void setLastAppVersionTryInAppUpdate(long value) {
        editor.putLong("last_app_version_try_in_app_update",value).apply();
    }

    public long getAppUpdateType() {
        // Stored as an int and widened to long on return; -1 when unset.
        return prefs.getInt("app_update_type",-1);
    }

    public void setAppUpdateType(int value) {
        editor.putInt("app_update_type",value).apply();
    }

}

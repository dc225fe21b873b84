/*
 * Keeps device details such as product, model, manufacturer, id and DPI values in the
 * "bobble_sparse" preferences, through a lazily created singleton. Each setter only stages a value
 * on one shared editor and returns it. Nothing reaches storage until something applies or commits
 * that editor: a caller through the returned editor or getEditor(), or markMigrated().
 * migrateFromLegacy() copies the values once from AppPreferences2 and uses that shared editor, so
 * the copied values are written together with the migration flag.
 */
package com.quadarix.bobbleapp.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;

public class DeviceInfoPrefs {
    private static DeviceInfoPrefs instance = null;
    /**
     * Static, but assigned in the private constructor, so they are only usable after getInstance()
     * has run once.
     */
    private static SharedPreferences preferences;
    /**
     * One editor is reused by every setter, so values staged by different calls pile up and are
     * written by the next apply or commit on it.
     */
    private static SharedPreferences.Editor editor;

    private DeviceInfoPrefs() {
        preferences = BobbleApp.getInstance().getMigratedPreferences(BobbleApp.getInstance(), "bobble_sparse", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public void migrateFromLegacy(AppPreferences2 oldPrefs) {
        // The flag makes the copy run at most once per stored preferences file; once it is set,
        // later calls do nothing even if the legacy values change.
        boolean isMigrated = preferences.getBoolean("migration_status", false);

        if (!isMigrated) {
            setDeviceProduct(oldPrefs.deviceProduct().get());
            setDeviceYearClass(oldPrefs.deviceYearClass().get());
            setDeviceModel(oldPrefs.deviceModel().get());
            setDeviceManufacturer(oldPrefs.deviceManufacturer().get());
            setDeviceInfo(oldPrefs.deviceInfo().get());
            setDeviceId(oldPrefs.deviceId().get());
            setMobileDpiCategory(oldPrefs.mobileDpiCategory().get());
            setMobileDpiString(oldPrefs.mobileDpiString().get());
            // Applying the flag also writes the eight values staged above, since they sit on the
            // same editor; without this call the copies would stay unsaved.
            markMigrated();
        }

    }

    public void markMigrated() {
        editor.putBoolean("migration_status", true).apply();
    }

    public static synchronized DeviceInfoPrefs getInstance() {
        if (instance == null) {
            instance = new DeviceInfoPrefs();
        }
        return instance;
    }

    public SharedPreferences.Editor getEditor() {
        return editor;
    }

    public String getDeviceYearClass() {
        return preferences.getString("deviceYearClass", "");
    }

    public SharedPreferences.Editor setDeviceYearClass(String deviceYearClass) {
        return editor.putString("deviceYearClass", deviceYearClass);
    }

    public String getDeviceProduct() {
        return preferences.getString("deviceProduct", "");
    }

    public SharedPreferences.Editor setDeviceProduct(String deviceProduct) {
        return editor.putString("deviceProduct", deviceProduct);
    }

    public String getDeviceModel() {
        return preferences.getString("deviceModel", "");
    }

    public SharedPreferences.Editor setDeviceModel(String deviceModel) {
        return editor.putString("deviceModel", deviceModel);
    }

    public String getDeviceManufacturer() {
        return preferences.getString("deviceManufacturer", "");
    }

    public SharedPreferences.Editor setDeviceManufacturer(String deviceManufacturer) {
        return editor.putString("deviceManufacturer", deviceManufacturer);
    }

    public String getDeviceInfo() {
        return preferences.getString("deviceInfo", "");
    }

    public SharedPreferences.Editor setDeviceInfo(String deviceInfo) {
        return editor.putString("deviceInfo", deviceInfo);
    }

    public String getDeviceId() {
        return preferences.getString("deviceId", "");
    }

    public SharedPreferences.Editor setDeviceId(String deviceId) {
        return editor.putString("deviceId", deviceId);
    }

    public int getMobileDpiCategory() {
        return preferences.getInt("mobileDpiCategory", 0);
    }

    public SharedPreferences.Editor setMobileDpiCategory(int mobileDpiCategory) {
        return editor.putInt("mobileDpiCategory", mobileDpiCategory);
    }

    public String getMobileDpiString() {
        return preferences.getString("mobileDpiString", "");
    }

    public SharedPreferences.Editor setMobileDpiString(String mobileDpiString) {
        return editor.putString("mobileDpiString", mobileDpiString);
    }
}

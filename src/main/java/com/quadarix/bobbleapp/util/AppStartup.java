/*
 * Static helpers run at start-up or in the background: refreshing the stored device facts,
 * flushing logged events, building the synced keyboard settings JSON, logging all settings, and
 * collecting the device's contact phone numbers. They hold no state of their own; they read and
 * write shared preference stores and the app's singletons.
 */
package com.quadarix.bobbleapp.util;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;

import androidx.core.content.ContextCompat;

import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.keyboard.fonts.FontsMapper;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.analytics2.EventLogger;
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder;
import com.quadarix.bobbleapp.model.KeyboardSettingsCloudSync;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.prefs.ContactsPreferences;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Start-up and background chores: sending the logged events, refreshing device facts. */
public final class AppStartup {
    private static final String TAG = "AppStartup";

    private AppStartup() {
    }

    /**
     * Only delegates to refreshState, which stores the device id, make, model and year class.
     */
    public static void initialize(Context context) {
        refreshState(context);
    }

    /** Writes the pending events and sends the log to the server. */
    public static void warmUpLocalData(Context context) {
        // A failing flush is caught and logged, so the caller's start-up or background run carries
        // on.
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
        AppPreferences2 settings = BobbleApp.getInstance().getSettings();
        SharedPreferences prefs = AppPreferences2.getSharedPreferences(context);
        KeyboardSettingsCloudSync sync = new KeyboardSettingsCloudSync();
        // Each setting read with a default of true counts as on when it was never stored;
        // key-press sound alone defaults to false.
        sync.setEmojiRowEnabled(prefs.getBoolean(Settings.PREF_EMOJI_NUMBER, true));
        sync.setSelectedFont(FontsMapper.getInstance().getFontIdFromName(settings.selectedFont().get()));
        sync.setKeyboardSelectedHeightMode(settings.keyboardHeightMode().get());
        sync.setStickerSuggestionsEnabled(prefs.getBoolean(Settings.PREF_SHOW_STICKER_SUGGESTIONS, true));
        sync.setWordSuggestionsEnabled(prefs.getBoolean(Settings.PREF_SHOW_SUGGESTIONS, true));
        sync.setContactSuggestionsEnabled(prefs.getBoolean("pref_key_use_contacts_dict", true));
        // Auto-correct counts as on unless the threshold string is exactly "0"; an unset threshold
        // reads "1", so it is on.
        sync.setAutoCorrectEnabled(!"0".equals(prefs.getString(Settings.PREF_AUTO_CORRECTION_THRESHOLD, "1")));
        sync.setCurrentAutoCorrectMode(settings.autoCorrectMode().get());
        sync.setGestureDeleteEnabled(prefs.getBoolean("pref_key_gesture_delete", true));
        sync.setCursorControlEnabled(prefs.getBoolean("pref_key_gesture_cursor_control", true));
        sync.setAutoCapitalizeEnabled(prefs.getBoolean("auto_cap", true));
        sync.setDoubleTapForFullStopEnabled(prefs.getBoolean("pref_key_use_double_space_period", true));
        // These six come from KeyboardPrefs rather than the shared preferences above.
        sync.setKeypressVibrationMode(KeyboardPrefs.getPreference("vibrationMode"));
        sync.setKeypressCustomVibrationDuration(KeyboardPrefs.getInt("customVibrationDuration"));
        sync.setKeyBorderEnabled(KeyboardPrefs.getBoolean("keyBorderEnabled"));
        sync.setTopKeysEnabled(KeyboardPrefs.getBoolean("topKeyEnabled"));
        sync.setKeypressSoundEnabled(KeyboardPrefs.getBoolean(Settings.PREF_SOUND_ON, false));
        sync.setKeypressPopupEnabled(KeyboardPrefs.getBoolean(Settings.PREF_POPUP_ON, true));
        List<Long> layouts = new ArrayList<>();
        // Keeps only the ids of the active layouts, in the holder's order.
        for (LayoutsModel layout : ActiveLanguagesHolder.getInstance().getLayouts()) {
            layouts.add(layout.getId());
        }
        sync.setDownloadKeyboardLayouts(layouts);
        // Serialised with the app's shared Gson, so the JSON field names follow
        // KeyboardSettingsCloudSync's own mapping.
        return BobbleApp.getInstance().getGson().toJson(sync);
    }

    /** Writes the app's settings to the log, for a support request. */
    public static void dumpAppDebugData(Context context) {
        // Logs every entry of the settings store, one line per key, using each value's string
        // form.
        for (Map.Entry<String, ?> entry : BobbleApp.getInstance().getSettings().getSharedPreferences().getAll().entrySet()) {
            Logger.logInfo(TAG, entry.getKey() + " = " + entry.getValue());
        }
    }

    /**
     * Keeps the phone numbers of the device's contacts, as contacts of type "phone"; nothing
     * without the contacts permission.
     */
    public static void syncDeviceContacts(Context context) {
        // Without the permission it returns before touching the stored list, so the numbers kept
        // last time stay.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        List<String> numbers = new ArrayList<>();
        // try-with-resources closes the cursor even if reading throws; the query can return null,
        // which the loop's check handles.
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String number = cursor.getString(0);
                // Duplicates are dropped by exact string match, so one number written with
                // different spacing is kept twice; contains makes this quadratic in the count.
                if (number != null && !numbers.contains(number)) {
                    numbers.add(number);
                }
            }
        }
        // The list is handed over under the type "phone" and is written by applyChanges, which
        // must come after it.
        ContactsPreferences.getInstance().setContactsOfType("phone", numbers);
        ContactsPreferences.getInstance().applyChanges();
    }
}

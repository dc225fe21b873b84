/*
 * Applies a keyboard settings blob from cloud sync to local preferences, skipping each key that
 * KeyboardPrefs reports as changed locally. It then gathers keyboard layout ids from the synced
 * languages and layouts, downloads them and makes them the active layouts. applySyncedSettings is
 * the entry point; the other methods are steps it starts. The layout download and the top-keys
 * refresh run asynchronously after the method returns.
 */
package com.quadarix.bobbleapp.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.fonts.FontsMapper;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder;
import com.quadarix.bobbleapp.languages.LanguageDownloadManager;
import com.quadarix.bobbleapp.languages.data.repository.LanguageRepository;
import com.quadarix.bobbleapp.model.KeyboardSettingsCloudSync;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.prefs.UserPrefs;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.executor.TaskExecutor;
import com.quadarix.bobbleapp.util.KeyboardPrefs;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.util.VibrationDurationUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class KeyboardSettingsSync {

    /**
     * The JSON is parsed with the app's Gson into KeyboardSettingsCloudSync. Settings go into two
     * stores: the SharedPreferences editor, committed midway, and KeyboardPrefs, written by save()
     * later on.
     */
    public static void applySyncedSettings(Context context, String settings) {
        AppPreferences2 appPreferences = BobbleApp.getInstance().getSettings();
        SharedPreferences.Editor editor = AppPreferences2.getSharedPreferences(context).edit();
        KeyboardSettingsCloudSync settingsCloudSync = BobbleApp.getInstance().getGson().fromJson(settings, KeyboardSettingsCloudSync.class);
        // When the synced emoji row is off, the emoji bar state is also marked as not shown. The
        // live Settings emoji bar is updated in either case.
        if (!KeyboardPrefs.isChangedLocally("emoji_number")) {
            boolean isEmojiRowEnabled = settingsCloudSync.isEmojiRowEnabled();
            if (!isEmojiRowEnabled)
                appPreferences.emojiBarState().put("emojiBarNotShown");
            Settings.getInstance().updateEmojiBar(isEmojiRowEnabled);

        }
        Integer fontId = settingsCloudSync.getSelectedFont();

        // Fonts 27 to 30 are replaced by 0 on devices without extra font support, and the change
        // is written back into the synced object. For example, 28 becomes 0. Unlike most settings,
        // the font is applied even if it was changed locally.
        if (!ShareUtils2.supportsExtraFonts() && (fontId == 27 || fontId == 28 || fontId == 29 || fontId == 30)) {
            fontId = 0;
            settingsCloudSync.setSelectedFont(fontId);
        }

        String fontFamily = FontsMapper.getInstance().getNameFromFontId(fontId);
        appPreferences.selectedFont().put(fontFamily);
        if (!KeyboardPrefs.isChangedLocally("pref_keyboard_height")) {
            if (!TextUtils.isEmpty(settingsCloudSync.getKeyboardSelectedHeightMode()))
                appPreferences.keyboardHeightMode().put(settingsCloudSync.getKeyboardSelectedHeightMode());
        }

        if (!KeyboardPrefs.isChangedLocally("pref_show_sticker_suggestions"))
            editor.putBoolean("pref_show_sticker_suggestions", settingsCloudSync.isStickerSuggestionsEnabled());

        if (!KeyboardPrefs.isChangedLocally("show_suggestions"))
            editor.putBoolean("show_suggestions", settingsCloudSync.isWordSuggestionsEnabled());

        if (!KeyboardPrefs.isChangedLocally("pref_key_use_contacts_dict"))
            editor.putBoolean("pref_key_use_contacts_dict", settingsCloudSync.isContactSuggestionsEnabled());

        // Auto-correct is stored as the string "1" when enabled and "0" otherwise, not as a
        // boolean.
        if (!KeyboardPrefs.isChangedLocally("auto_correction_threshold"))
            editor.putString("auto_correction_threshold", settingsCloudSync.isAutoCorrectEnabled() ? "1" : "0");

        if (!KeyboardPrefs.isChangedLocally("autoCorrectMode"))
            appPreferences.autoCorrectMode().put(settingsCloudSync.getCurrentAutoCorrectMode());

        if (!KeyboardPrefs.isChangedLocally("pref_key_gesture_delete"))
            editor.putBoolean("pref_key_gesture_delete", settingsCloudSync.isGestureDeleteEnabled());

        if (!KeyboardPrefs.isChangedLocally("pref_key_gesture_cursor_control"))
            editor.putBoolean("pref_key_gesture_cursor_control", settingsCloudSync.isCursorControlEnabled());

        if (!KeyboardPrefs.isChangedLocally("auto_cap"))
            editor.putBoolean("auto_cap", settingsCloudSync.isAutoCapitalizeEnabled());

        if (!KeyboardPrefs.isChangedLocally("pref_key_use_double_space_period"))
            editor.putBoolean("pref_key_use_double_space_period", settingsCloudSync.isDoubleTapForFullStopEnabled());

        // Writes the editor changes synchronously. The settings after this point go through
        // KeyboardPrefs instead and are persisted by KeyboardPrefs.save().
        editor.commit();

        if (!KeyboardPrefs.isChangedLocally("vibrationMode"))
            VibrationDurationUtils.applyVibration(settingsCloudSync.getKeypressVibrationMode(), settingsCloudSync.getKeypressCustomVibrationDuration(), false);
        if (!KeyboardPrefs.isChangedLocally("keyBorderEnabled"))
            KeyboardPrefs.putBoolean("keyBorderEnabled", settingsCloudSync.isKeyBorderEnabled(), false);

        if (!KeyboardPrefs.isChangedLocally("topKeyEnabled")) {
            KeyboardPrefs.putBoolean("topKeyEnabled", settingsCloudSync.isTopKeysEnabled(), false);
            // The keyboard refresh runs on the common executor, so this method does not wait for
            // it.
            TaskExecutor.getInstance().getExecutors().getCommonExecutor().execute(() -> {
                updateTopKeysKeyboard(settingsCloudSync);
            });
        }

        if (!KeyboardPrefs.isChangedLocally("keySound"))
            KeyboardPrefs.putBoolean("keySound", settingsCloudSync.isKeypressSoundEnabled(), false);

        if (!KeyboardPrefs.isChangedLocally("keyPopupEnabled"))
            KeyboardPrefs.putBoolean("keyPopupEnabled", settingsCloudSync.isKeypressPopupEnabled(), false);

        KeyboardPrefs.save();

        // Merges the layouts of each synced language with the explicitly synced layout ids,
        // keeping the first occurrence of each id. For example, a language with layouts [3, 4]
        // plus synced layouts [4, 7] gives [3, 4, 7].
        List<Long> languageLayoutIds = new ArrayList<>();
        if (settingsCloudSync.getDownloadKeyboardLanguages() != null && settingsCloudSync.getDownloadKeyboardLanguages().size() > 0) {
            for (int lang : settingsCloudSync.getDownloadKeyboardLanguages()) {
                List<LayoutsModel> layoutsModels = LanguageRepository.getInstance().getLayoutsForLanguage(lang);
                if (layoutsModels != null && layoutsModels.size() > 0) {
                    for (LayoutsModel layout : layoutsModels) {
                        if (!languageLayoutIds.contains(layout.getId())) {
                            languageLayoutIds.add(layout.getId());
                        }
                    }
                }
            }
        }
        if (settingsCloudSync.getDownloadKeyboardLayouts() != null && settingsCloudSync.getDownloadKeyboardLayouts().size() > 0) {
            for (long layout : settingsCloudSync.getDownloadKeyboardLayouts()) {
                if (!languageLayoutIds.contains(layout)) {
                    languageLayoutIds.add(layout);
                }
            }
        }

        // More than one layout id marks the user as onboarded before any download has happened.
        if (languageLayoutIds.size() > 1) {
            UserPrefs.getInstance().setUserOnboarded(true);
        }

        // Called even when the list is empty.
        downloadKeyboardLayouts(languageLayoutIds);
    }

    /**
     * Does nothing when no KeyboardSwitcher instance exists.
     */
    private static void updateTopKeysKeyboard(KeyboardSettingsCloudSync settingsCloudSync) {
        KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
        if (keyboardSwitcher != null)
            keyboardSwitcher.updateOnAccentedCharacterChange(settingsCloudSync.isTopKeysEnabled());
    }

    /**
     * The download runs on the io scheduler and its result arrives on the main thread. Errors are
     * ignored, so a failed download leaves the active layouts unchanged.
     */
    private static void downloadKeyboardLayouts(List<Long> languageLayoutIds) {
        LanguageRepository.getInstance().downloadLayouts(languageLayoutIds, true)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Object layouts) {
                        applyLayouts((List<LayoutsModel>) layouts);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Replaces the active layouts with the downloaded ones, marks the user onboarded when there is
     * more than one, and then passes the layouts on for processing.
     */
    private static void applyLayouts(List<LayoutsModel> layoutsModels) {
        ActiveLanguagesHolder.getInstance().setLayouts(layoutsModels, false);
        if (layoutsModels.size() > 1) {
            UserPrefs.getInstance().setUserOnboarded(true);
        }
        LanguageDownloadManager.getInstance().processLayouts(layoutsModels);
    }
}

package com.quadarix.bobbleapp.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.widget.SwitchCompat;

import com.android.inputmethod.indic.settings.Settings;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.callbacks.TabListener;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.util.DialogUtil;
import com.quadarix.bobbleapp.util.KeyboardPrefs;
import com.quadarix.bobbleapp.util.VibrationDurationUtils;

/**
 * The keyboard's settings screen: one switch per preference that the keyboard's {@link Settings}
 * reads, written to the same preferences (the synced ones through KeyboardPrefs), with the
 * keyboard's defaults; a row that sets the custom key press vibration; and a row each for the
 * privacy settings and the sharing settings.
 */
public class KeyboardSettingsActivity extends BobbleBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyboard_settings);
        SharedPreferences prefs = AppPreferences2.getPreferences(this);
        bindSynced(R.id.settingSound, Settings.PREF_SOUND_ON, false);
        bindSynced(R.id.settingKeyPopup, Settings.PREF_POPUP_ON, true);
        bind(prefs, R.id.settingSuggestions, Settings.PREF_SHOW_SUGGESTIONS, true);
        bind(prefs, R.id.settingStickerSuggestions, Settings.PREF_SHOW_STICKER_SUGGESTIONS, true);
        bind(prefs, R.id.settingEmojiRow, Settings.PREF_EMOJI_NUMBER, true);
        findViewById(R.id.settingVibration).setOnClickListener(v -> DialogUtil.showCustomVibrationDialog(this, new TabListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onPageSelected(int duration) {
                VibrationDurationUtils.applyVibration("custom", duration, false);
            }
        }));
        findViewById(R.id.settingPrivacy).setOnClickListener(v -> startActivity(new Intent(this, PrivacySettingsActivity.class)));
        findViewById(R.id.settingSharing).setOnClickListener(v -> startActivity(new Intent(this, SettingsActivity.class)));
    }

    private void bind(SharedPreferences prefs, int switchId, String key, boolean defaultValue) {
        SwitchCompat toggle = findViewById(switchId);
        toggle.setChecked(prefs.getBoolean(key, defaultValue));
        toggle.setOnCheckedChangeListener((view, checked) -> prefs.edit().putBoolean(key, checked).apply());
    }

    /** A setting synced with the user's account: the user's value, marked changed locally. */
    private void bindSynced(int switchId, String key, boolean defaultValue) {
        SwitchCompat toggle = findViewById(switchId);
        toggle.setChecked(KeyboardPrefs.getBoolean(key, defaultValue));
        toggle.setOnCheckedChangeListener((view, checked) -> {
            KeyboardPrefs.putBoolean(key, checked, false);
            KeyboardPrefs.apply();
        });
    }
}

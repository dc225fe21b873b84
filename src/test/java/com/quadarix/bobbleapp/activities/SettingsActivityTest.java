/*
 * Robolectric tests drive the sharing settings screen, whose list rows 0 and 1 hold the link-share
 * and notification switches. open() stores both settings as on, builds the screen and drains the
 * looper. toggle lays out the list and returns a row's switch, turnOff unchecks it and returns the
 * confirmation dialog, and press clicks a dialog button and drains the looper.
 */
package com.quadarix.bobbleapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.database.Preference2;
import com.quadarix.bobbleapp.database.repository.PreferencesRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Sharing settings: the link-share and notification switches show their stored state and are turned off only through their dialog. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private SettingsActivity settings;

    @Before
    public void open() {
        // Both values are stored as on before the screen is built, so both switches start checked.
        BobbleApp.getInstance().getSettings().shareWithLink().put(true);
        PreferencesRepository.savePreference(new Preference2("notification_on_off", "true"));
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        AppTeardown.dropStoppedLoggers();
    }

    private CompoundButton toggle(int row) {
        RecyclerView list = settings.findViewById(R.id.settingsRecyclerView);
        // A measure spec of 0 has UNSPECIFIED mode; after layout the list's attached children line
        // up with adapter positions because the list has not scrolled, so getChildAt(row) is that
        // row.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(row).findViewById(R.id.toggleSwitch);
    }

    private AlertDialog turnOff(CompoundButton toggle) {
        // Unchecking the switch fires its listener, which opens the confirmation dialog instead of
        // saving right away.
        toggle.setChecked(false);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theSwitchesShowTheStoredStateAndLinkShareIsKeptUnlessRemovedInItsDialog() {
        assertEquals(settings.getString(R.string.sharing_settings), ((TextView) settings.findViewById(R.id.tv_header)).getText().toString());
        assertTrue(((TextView) settings.findViewById(R.id.appVersionTextView)).getText().toString().startsWith("Version "));
        CompoundButton linkShare = toggle(0);
        assertTrue(linkShare.isChecked());
        assertTrue(toggle(1).isChecked());

        AlertDialog dialog = turnOff(linkShare);
        assertTrue(dialog.isShowing());
        // The positive button keeps link sharing, so the stored value stays true and the switch is
        // checked again; the negative button is what removes it.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(BobbleApp.getInstance().getSettings().shareWithLink().get());
        assertTrue(toggle(0).isChecked());

        press(turnOff(toggle(0)), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(BobbleApp.getInstance().getSettings().shareWithLink().get());
    }

    @Test
    public void notificationsAreTurnedOffThroughTheirDialogAndOnAgainAtOnce() {
        press(turnOff(toggle(1)), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("false", PreferencesRepository.getPreference(settings, "notification_on_off").getValue());

        // Turning notifications back on opens no dialog, and the stored value is "true" as soon as
        // the looper is drained.
        toggle(1).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("true", PreferencesRepository.getPreference(settings, "notification_on_off").getValue());
    }

    /** The keyboard settings, which the keyboard and the drawer open, lead here through their sharing row. */
    @Test
    public void theKeyboardSettingsSharingRowOpensThisScreen() {
        KeyboardSettingsActivity keyboardSettings = Robolectric.buildActivity(KeyboardSettingsActivity.class).setup().get();
        keyboardSettings.findViewById(R.id.settingSharing).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(keyboardSettings).getNextStartedActivity().getComponent().getClassName());
    }
}

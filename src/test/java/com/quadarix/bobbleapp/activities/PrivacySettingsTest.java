package com.quadarix.bobbleapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.prefs.PrivacyPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Privacy settings: the rows show, safe mode is turned off through its dialog, and a data request needs the shown number. */
@RunWith(RobolectricTestRunner.class)
public class PrivacySettingsTest {

    private PrivacySettingsActivity privacy;

    @Before
    public void open() {
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "Compose";
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mail);
        privacy = Robolectric.buildActivity(PrivacySettingsActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        AppTeardown.dropStoppedLoggers();
    }

    private Dialog tap(int id) {
        privacy.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theRowsShowAndSafeModeIsTurnedOffOnlyThroughItsDialog() {
        for (int row : new int[]{R.id.terms_of_service_layout, R.id.privacy_policy_layout, R.id.safe_mode_layout,
                R.id.delete_learned_words_layout, R.id.download_data_layout, R.id.delete_data_layout, R.id.withdrawal_consent_layout}) {
            assertEquals(View.VISIBLE, privacy.findViewById(row).getVisibility());
        }
        CompoundButton safeMode = privacy.findViewById(R.id.safe_mode_switch);
        assertTrue(safeMode.isChecked());

        Dialog dialog = tap(R.id.safe_mode_switch);
        assertTrue(dialog.isShowing());
        assertTrue(PrivacyPrefs.INSTANCE.isSafeModeEnabled());
        dialog.findViewById(R.id.safe_mode_dialog_off_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(PrivacyPrefs.INSTANCE.isSafeModeEnabled());
        assertFalse(safeMode.isChecked());
    }

    @Test
    public void deletingMyDataAsksForTheShownNumberAndThenWritesTheRequestMail() {
        Dialog dialog = tap(R.id.delete_data_layout);
        String code = ((TextView) dialog.findViewById(R.id.dialog_delete_data_random_number)).getText().toString();
        EditText entry = dialog.findViewById(R.id.delete_data_number_edit_text);

        entry.setText(code.equals("1000") ? "1001" : "1000");
        dialog.findViewById(R.id.delete_data_confirm_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(privacy.getString(R.string.incorrect_number), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(privacy).getNextStartedActivity());
        assertTrue(dialog.isShowing());

        entry.setText(code);
        dialog.findViewById(R.id.delete_data_confirm_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent mail = shadowOf(privacy).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("dataprotection@app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Delete My Data Request", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(1, PrivacyPrefs.INSTANCE.getDeleteMyDataCount());
        assertFalse(dialog.isShowing());
    }
}

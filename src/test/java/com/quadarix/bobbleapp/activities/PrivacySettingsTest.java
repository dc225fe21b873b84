/*
 * Robolectric tests drive the privacy settings screen through its rows and the dialogs they open.
 * open() registers handlers for the mail and page intents and then builds the screen. Each test
 * clicks rows with tap, which drains the main looper and returns the newest dialog, then clicks a
 * button in that dialog. The tests check the switches, the PrivacyPrefs counters and flags,
 * toasts, and the intents the screen starts. tearDown turns analytics collection back on and drops
 * stopped loggers.
 */
package com.quadarix.bobbleapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.util.AnalyticsManager;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.prefs.PrivacyPrefs;
import com.quadarix.bobbleapp.privacy.UserPrivacyUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Privacy settings: the rows show, safe mode is turned off through its dialog, and a data request needs the shown number. */
@RunWith(RobolectricTestRunner.class)
public class PrivacySettingsTest {

    /**
     * The screen under test, built fresh in open() before each test and clicked through tap.
     */
    private PrivacySettingsActivity privacy;

    @Before
    public void open() {
        // One handler is registered for a mailto SENDTO intent and for VIEW intents of the terms
        // and policy pages before the screen is built, so those intents resolve to an activity
        // when their rows are clicked.
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "Compose";
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mail);
        for (String page : new String[]{UserPrivacyUtils.TERMS_URL, UserPrivacyUtils.PRIVACY_POLICY_URL}) {
            shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
                    .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), mail);
        }
        privacy = Robolectric.buildActivity(PrivacySettingsActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // AnalyticsManager.INSTANCE is a static instance, so collection turned off in one test
        // would otherwise still be off in the next.
        AnalyticsManager.INSTANCE.setCollectionEnabled(true);
        AppTeardown.dropStoppedLoggers();
    }

    /**
     * Clicks the view, drains the main looper so the posted click work runs, and returns the
     * latest dialog; if the click showed none, that is whichever dialog was shown last, so callers
     * that only check started activities ignore it.
     */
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

        // The switch click only opens the dialog: safe mode stays on until the dialog's off option
        // is clicked.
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

        // Types a number sure to differ from the shown one: if the shown code is "1000" the entry
        // is "1001", and otherwise it is "1000".
        entry.setText(code.equals("1000") ? "1001" : "1000");
        dialog.findViewById(R.id.delete_data_confirm_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A wrong number shows the incorrect-number toast, starts nothing and leaves the dialog
        // open for another try.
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
        // Only the request with the matching number is counted, so the earlier wrong entry leaves
        // the count at 1.
        assertEquals(1, PrivacyPrefs.INSTANCE.getDeleteMyDataCount());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void deletingLearnedWordsWithoutARunningKeyboardShowsTheErrorAndCountsNothing() {
        // With the keyboard switcher torn down no keyboard is running, so the deletion fails even
        // with the right number: the generic error toast shows, the counter stays as it was and
        // the dialog still closes.
        KeyboardSwitcher.onDestroy();
        int before = PrivacyPrefs.INSTANCE.getDeleteMyLearnedWordsCount();
        Dialog dialog = tap(R.id.delete_learned_words_layout);
        String code = ((TextView) dialog.findViewById(R.id.dialog_delete_learned_words_random_number)).getText().toString();
        ((EditText) dialog.findViewById(R.id.delete_learned_words_number_edit_text)).setText(code);
        dialog.findViewById(R.id.delete_learned_words_confirm_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(privacy.getString(R.string.some_error_occured), ShadowToast.getTextOfLatestToast());
        assertEquals(before, PrivacyPrefs.INSTANCE.getDeleteMyLearnedWordsCount());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theTermsAndThePolicyOpenTheirPagesAndDownloadingMyDataWritesItsRequestMail() {
        // Each page row starts a VIEW intent whose data is that page's URL, and each opening is
        // counted once.
        tap(R.id.terms_of_service_layout);
        assertEquals(UserPrivacyUtils.TERMS_URL, shadowOf(privacy).getNextStartedActivity().getDataString());
        tap(R.id.privacy_policy_layout);
        assertEquals(UserPrivacyUtils.PRIVACY_POLICY_URL, shadowOf(privacy).getNextStartedActivity().getDataString());
        assertEquals(1, PrivacyPrefs.INSTANCE.getTermsOfServiceViewCount());
        assertEquals(1, PrivacyPrefs.INSTANCE.getPrivacyPolicyViewCount());

        tap(R.id.download_data_layout);
        Intent mail = shadowOf(privacy).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(1, PrivacyPrefs.INSTANCE.getDownloadMyDataCount());
    }

    @Test
    public void improvingTheExperienceIsKeptWhenItsDialogIsCancelledAndItsOffTurnsCollectionOff() {
        CompoundButton improve = privacy.findViewById(R.id.improve_experience_switch);
        assertTrue(improve.isChecked());
        // Cancelling must leave the switch checked and the preference on; only the dialog's off
        // option clears both and stops analytics collection.
        Dialog dialog = tap(R.id.improve_experience_switch);
        dialog.findViewById(R.id.improve_experience_dialog_cancel_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(improve.isChecked());
        assertTrue(PrivacyPrefs.INSTANCE.isImproveUserExperienceEnabled());

        tap(R.id.improve_experience_switch).findViewById(R.id.improve_experience_dialog_off_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(improve.isChecked());
        assertFalse(PrivacyPrefs.INSTANCE.isImproveUserExperienceEnabled());
        assertFalse(AnalyticsManager.INSTANCE.isCollectionEnabled());
    }

    @Test
    public void withdrawingConsentClearsTheAppsData() {
        ActivityManager manager = (ActivityManager) privacy.getSystemService(Context.ACTIVITY_SERVICE);
        // No looper idle follows these clicks, so clearing the data is expected inside the
        // withdraw click itself, and the shadow ActivityManager records that the clear was called.
        tap(R.id.withdrawal_consent_layout).findViewById(R.id.withdrawal_consent_dialog_cancel_text).performClick();
        assertFalse(shadowOf(manager).isApplicationUserDataCleared());

        tap(R.id.withdrawal_consent_layout).findViewById(R.id.withdrawal_consent_dialog_withdraw_text).performClick();
        assertTrue(shadowOf(manager).isApplicationUserDataCleared());
        assertEquals(1, PrivacyPrefs.INSTANCE.getWithdrawalConsentCount());
    }

    /** The keyboard settings, which the keyboard and the drawer open, lead here through their privacy row. */
    @Test
    public void theKeyboardSettingsPrivacyRowOpensThisScreen() {
        KeyboardSettingsActivity keyboardSettings = Robolectric.buildActivity(KeyboardSettingsActivity.class).setup().get();
        keyboardSettings.findViewById(R.id.settingPrivacy).performClick();
        assertEquals(PrivacySettingsActivity.class.getName(), shadowOf(keyboardSettings).getNextStartedActivity().getComponent().getClassName());
    }

    /** The parts of each dialog's card stand apart, none drawn over another. */
    @Test
    public void theDialogsCardsShowTheirPartsApart() {
        // Each pair holds a row that opens a dialog and that dialog's cancel button, which closes
        // it before the next row is tapped.
        int[][] dialogs = {{R.id.delete_learned_words_layout, R.id.delete_learned_words_cancel_text},
                {R.id.delete_data_layout, R.id.delete_data_cancel_text}, {R.id.withdrawal_consent_layout, R.id.withdrawal_consent_dialog_cancel_text}};
        for (int[] row : dialogs) {
            Dialog dialog = tap(row[0]);
            View card = dialog.getWindow().getDecorView();
            // The width is exactly 1080, the height at most 1920, and layout uses the measured
            // height, so each part gets a real position before its rectangle is read.
            card.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            card.layout(0, 0, 1080, card.getMeasuredHeight());
            List<Rect> parts = new ArrayList<>();
            collectParts(card, parts);
            // Every pair is compared once, and Rect.intersects needs an overlap of positive area,
            // so a part ending at y 200 and one starting at y 200 pass.
            for (int i = 0; i < parts.size(); i++) {
                for (int j = i + 1; j < parts.size(); j++) {
                    assertFalse(parts.get(i) + " over " + parts.get(j), Rect.intersects(parts.get(i), parts.get(j)));
                }
            }
            // Closing the dialog here means the next tap's latest dialog is the new one.
            dialog.findViewById(row[1]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Groups are walked, not added, because a group's rectangle holds its children and would
     * always overlap them; a visible leaf is kept only if its on-screen rectangle is non-empty, so
     * a zero-size view adds nothing.
     */
    private static void collectParts(View view, List<Rect> parts) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectParts(((ViewGroup) view).getChildAt(i), parts);
        } else if (view.getVisibility() == View.VISIBLE) {
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            if (!rect.isEmpty()) parts.add(rect);
        }
    }
}

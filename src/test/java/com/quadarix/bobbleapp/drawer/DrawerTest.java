/*
 * Drives MainActivity's navigation drawer in Robolectric, with the home screen opened after
 * onboarding is marked complete. Each test either lays out the drawer's RecyclerView and reads or
 * taps its rows, or calls the activity's onItemSelected with a row position. It then checks the
 * activity, dialog or settings that result. Rows are addressed by position: 0 login, 1 keyboard, 2
 * invite, 4 feedback. The app settings are shared between setup and assertions, so values put
 * there are what the screen later reads.
 */
package com.quadarix.bobbleapp.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.indic.settings.SettingsValues;
import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.CloudLoginActivity;
import com.quadarix.bobbleapp.activities.KeyboardSettingsActivity;
import com.quadarix.bobbleapp.activities.MainActivity;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.prefs.UserPrefs;
import com.quadarix.bobbleapp.services.BobbleKeyboard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen's drawer lists its menu rows, and its feedback row opens a dialog that refuses empty text. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * The app's settings, kept so tests can set login, feedback and onboarding values and read
     * them back.
     */
    private AppPreferences2 settings;
    private MainActivity activity;

    @Before
    public void openHome() {
        settings = BobbleApp.getInstance().getSettings();
        // Onboarding is marked done in both preference stores before the activity is built, so the
        // activity is created with that state; idling the main looper afterwards runs pending
        // main-thread work.
        settings.isOnboardingComplete().put(true);
        UserPrefs.getInstance().setUserOnboarded(true);
        UserPrefs.getInstance().apply();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        AppTeardown.dropStoppedLoggers();
    }

    /**
     * A RecyclerView has no child rows until it is measured and laid out, so the list gets a fixed
     * 600 by 2000 pixel box each time it is fetched; fetching it again after a data change rebinds
     * the rows.
     */
    private RecyclerView drawerList() {
        FragmentDrawer drawer = (FragmentDrawer) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        RecyclerView list = drawer.getView().findViewById(R.id.drawerList);
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 2000);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void drawerRowsShowTheMenuAndTheLoginRowFollowsTheLoginState() {
        RecyclerView list = drawerList();
        // While logged out there are six rows: row 0 is the login row with a login caption, and
        // row 1, the keyboard row, hides its caption.
        assertEquals(6, list.getAdapter().getItemCount());
        View login = list.getChildAt(0);
        assertEquals(activity.getString(R.string.cloud_storage_login), text(login, R.id.title));
        assertEquals(activity.getString(R.string.nav_login), text(login, R.id.desc));
        View keyboard = list.getChildAt(1);
        assertEquals(activity.getString(R.string.education_bobble_keyboard), text(keyboard, R.id.title));
        assertEquals(View.GONE, keyboard.findViewById(R.id.desc).getVisibility());

        // After login with id 42 and name ann, the login row's title is a plus sign, the id, a
        // hyphen and the name, and its caption switches to logout.
        settings.getLoggedInPref().put(true);
        settings.getUserIdPref().put(42L);
        settings.getUserNamePref().put("ann");
        list.getAdapter().notifyDataSetChanged();
        list = drawerList();
        assertEquals("+42-ann", text(list.getChildAt(0), R.id.title));
        assertEquals(activity.getString(R.string.nav_logout), text(list.getChildAt(0), R.id.desc));
    }

    @Test
    public void tappingTheLoginRowOpensCloudLogin() {
        RecyclerView list = drawerList();
        View login = list.getChildAt(0);
        // A down and an up at the row's centre, 50 ms apart at the same point, make a tap on row
        // 0.
        float x = login.getLeft() + login.getWidth() / 2f, y = login.getTop() + login.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CloudLoginActivity.class.getName(), started.getComponent().getClassName());
    }

    /** With this keyboard chosen, the keyboard row opens its settings, whose switches the keyboard reads. */
    @Test
    public void theKeyboardRowOpensKeyboardSettingsWhoseSwitchesTheKeyboardReads() {
        // The secure setting names this app's BobbleKeyboard service as the selected input method,
        // in package/class form, before row 1 is chosen.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                activity.getPackageName() + "/" + BobbleKeyboard.class.getName());
        activity.onItemSelected(null, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(KeyboardSettingsActivity.class.getName(), started.getComponent().getClassName());

        // The settings screen is built from the intent the drawer started, so it receives whatever
        // that intent carries.
        ActivityController<KeyboardSettingsActivity> screen = Robolectric.buildActivity(KeyboardSettingsActivity.class, started).setup();
        CompoundButton suggestions = screen.get().findViewById(R.id.settingSuggestions);
        assertTrue(suggestions.isChecked());
        suggestions.performClick();
        // The screen is paused, stopped and destroyed before the preferences are read, so any
        // saving tied to those lifecycle steps has run; SettingsValues then reads the same
        // preferences the keyboard reads.
        screen.pause().stop().destroy();
        SettingsValues read = new SettingsValues(activity, AppPreferences2.getPreferences(activity), new InputAttributes(null));
        assertFalse(read.isSuggestionsEnabledPerUserSettings());
    }

    /** The invite row lists the share apps, and the app tapped gets the invite text once. */
    @Test
    public void theInviteRowSendsTheInviteOnceToTheAppTapped() {
        // One share target is registered for ACTION_SEND with an image type, so the invite dialog
        // can list it at position 0.
        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "com.example.chat";
        chat.activityInfo.name = "com.example.chat.Share";
        chat.activityInfo.applicationInfo = new ApplicationInfo();
        chat.activityInfo.applicationInfo.packageName = "com.example.chat";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), chat);
        activity.onItemSelected(null, 2);
        shadowOf(Looper.getMainLooper()).idle();
        ListView apps = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        apps.performItemClick(null, 0, 0);

        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.example.chat.Share", sent.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // A second read of started activities must be null, showing that the tap sent the invite
        // once.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private AlertDialog openFeedback() {
        // Row 4 is the feedback row; the looper is idled so pending main-thread work runs before
        // the latest dialog is taken.
        activity.onItemSelected(null, 4);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void feedbackDialogRefusesEmptyOrBlankText() {
        AlertDialog dialog = openFeedback();
        // Both the empty text and the space, underscore, space text must raise the empty-feedback
        // toast and leave the dialog open.
        for (String typed : new String[]{"", " _ "}) {
            ((EditText) dialog.findViewById(R.id.edittext)).setText(typed);
            dialog.findViewById(R.id.sendFeedbackButton).performClick();
            assertEquals(activity.getString(R.string.empty_feedback), ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
        }
        // Refused text must not mark keyboard feedback as submitted.
        assertFalse(settings.keyboardFeedbackSubmitted().get());
    }

    @Test
    public void feedbackDialogWithOneOfferedOptionOpens() {
        // One feedback option, stored as JSON in the settings, makes the dialog show its options
        // list.
        settings.keyboardFeedbackOptions().put("{\"feedbackOptions\":[{\"optionId\":3,\"optionText\":\"Too slow\"}]}");
        AlertDialog dialog = openFeedback();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.feedbackRecyclerView).getVisibility());
    }
}

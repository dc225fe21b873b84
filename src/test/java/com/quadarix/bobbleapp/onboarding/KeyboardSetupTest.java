/*
 * Walks the keyboard onboarding screens under Robolectric by faking the system's input method
 * state: the enabled input methods on the shadow InputMethodManager, the chosen one in
 * Settings.Secure, and a system input-method settings screen that the shadow PackageManager can
 * resolve. Each test builds an education activity with the splash extra, then reads the intents it
 * started, in order, from its shadow, idling the main looper where the screen acts after a delay.
 * Two tests cover the bottom help that floats over the system settings, one reached from each
 * education screen.
 */
package com.quadarix.bobbleapp.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.KeyboardEducationActivity;
import com.quadarix.bobbleapp.activities.KeyboardIntroductionActivity;
import com.quadarix.bobbleapp.activities.MainActivity;
import com.quadarix.bobbleapp.activities.others.KeyBoardBottomEducationActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;

/** Keyboard setup: the education screen sends the user to enable the keyboard, then on once it is enabled and chosen. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardSetupTest {

    /**
     * The keyboard service's class name, used both in the enabled list and in the default input
     * method id.
     */
    private static final String SERVICE = "com.quadarix.bobbleapp.services.BobbleKeyboard";

    @After
    public void tearDown() throws Exception {
        AppTeardown.dropStoppedLoggers();
    }

    private static Context app() {
        return BobbleApp.getInstance();
    }

    private static void enableKeyboard() {
        InputMethodManager imm = (InputMethodManager) app().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only this app's keyboard service is listed as enabled.
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(
                new InputMethodInfo(app().getPackageName(), SERVICE, "Keyboard", null)));
    }

    private static void selectKeyboard() {
        // The value is package/class, the component form Android uses for input method ids.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                app().getPackageName() + "/" + SERVICE);
    }

    private static Intent fromOnboarding() {
        // Each education screen is opened with the isFromSplash extra set; the first test checks
        // that the relaunched screen keeps it.
        return new Intent(app(), KeyboardEducationV2.class).putExtra("isFromSplash", true);
    }

    private static void addSystemSettingsScreen() {
        // Registers an activity that resolves ACTION_INPUT_METHOD_SETTINGS, so the package manager
        // finds a screen for that intent.
        ResolveInfo settingsScreen = new ResolveInfo();
        settingsScreen.activityInfo = new ActivityInfo();
        settingsScreen.activityInfo.packageName = "com.android.settings";
        settingsScreen.activityInfo.name = "InputMethodSettings";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS), settingsScreen);
    }

    @Test
    public void aKeyboardNotYetEnabledIsEnabledInTheSystemSettingsAndTheScreenComesBackForTheChoice() {
        addSystemSettingsScreen();
        KeyboardEducationV2 education = Robolectric.buildActivity(KeyboardEducationV2.class, fromOnboarding()).setup().get();
        // The keyboard is not enabled yet, so the first intent the screen starts is the system
        // input-method settings.
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(education).getNextStartedActivity().getAction());

        enableKeyboard();
        // Advancing the main looper 300 ms lets work posted with a delay run and see that the
        // keyboard is now enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertTrue(education.isFinishing());
        // The started intents may include ones with no component, which are skipped to reach the
        // relaunch of the education screen.
        Intent again = shadowOf(education).getNextStartedActivity();
        while (again != null && again.getComponent() == null) again = shadowOf(education).getNextStartedActivity();
        assertEquals(KeyboardEducationV2.class.getName(), again.getComponent().getClassName());
        // The relaunch carries the onboarding extra forward.
        assertTrue(again.getBooleanExtra("isFromSplash", false));
    }

    /** With bottom education on, the system settings get the floating help half a second later; a touch closes it. */
    @Test
    public void theBottomEducationFloatsOverTheSystemSettingsUntilTouched() {
        addSystemSettingsScreen();
        // Here bottom education is turned on through the BobblePrefs store; the splash test uses
        // the settings store for the same help.
        BobbleApp.getInstance().getBobblePrefs().showBottomEducationPref().put(true);
        KeyboardEducationV2 education = Robolectric.buildActivity(KeyboardEducationV2.class, fromOnboarding()).setup().get();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(education).getNextStartedActivity().getAction());
        // 600 ms covers the half-second delay before the help starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent help = shadowOf(education).getNextStartedActivity();
        assertEquals(KeyBoardBottomEducationActivity.class.getName(), help.getComponent().getClassName());

        // Built from the very intent the screen started, so the help sees the same extras.
        ActivityController<KeyBoardBottomEducationActivity> floating = Robolectric.buildActivity(KeyBoardBottomEducationActivity.class, help).setup();
        try {
            // Once set up, the help's content view holds exactly one child.
            assertEquals(1, ((ViewGroup) floating.get().findViewById(android.R.id.content)).getChildCount());
            // A single ACTION_DOWN at 10,10 is enough to finish the help.
            floating.get().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            assertTrue(floating.get().isFinishing());
        } finally {
            // Runs the rest of the lifecycle even if an assertion failed, so the activity does not
            // linger into the next test.
            floating.pause().stop().destroy();
        }
    }

    /** The splash's setup screen floats the same help under the same setting. */
    @Test
    public void theSplashsSetupScreenFloatsTheBottomEducationOverTheSystemSettings() {
        addSystemSettingsScreen();
        BobbleApp.getInstance().getSettings().showBottomEducation().put(true);
        Intent fromSplash = new Intent(app(), KeyboardEducationActivity.class).putExtra("isFromSplash", true);
        KeyboardEducationActivity education = Robolectric.buildActivity(KeyboardEducationActivity.class, fromSplash).setup().get();
        // The splash's setup screen starts the system settings from its enable button.
        education.findViewById(R.id.enableKBButton).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(education).getNextStartedActivity().getAction());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(KeyBoardBottomEducationActivity.class.getName(),
                shadowOf(education).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEnabledAndChosenKeyboardGoesOnToTheIntroductionThenOnceDoneToHome() {
        // Enabled and also chosen as the default, so no settings screen is needed.
        enableKeyboard();
        selectKeyboard();

        KeyboardEducationV2 education = Robolectric.buildActivity(KeyboardEducationV2.class, fromOnboarding()).setup().get();
        // Personalization is not done yet, so the introduction comes next and the education screen
        // finishes.
        assertEquals(KeyboardIntroductionActivity.class.getName(),
                shadowOf(education).getNextStartedActivity().getComponent().getClassName());
        assertTrue(education.isFinishing());

        // Once personalization is marked done, a fresh education screen goes straight to the main
        // activity.
        BobbleApp.getInstance().getBobblePrefs().keyboardPersonalizationDone().put(true);
        education = Robolectric.buildActivity(KeyboardEducationV2.class, fromOnboarding()).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(education).getNextStartedActivity().getComponent().getClassName());
    }
}

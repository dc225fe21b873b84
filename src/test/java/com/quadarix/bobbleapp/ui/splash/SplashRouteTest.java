package com.quadarix.bobbleapp.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.activities.KeyboardEducationActivity;
import com.quadarix.bobbleapp.activities.MainActivity;
import com.quadarix.bobbleapp.activities.OnboardingV3Activity;
import com.quadarix.bobbleapp.prefs.UserPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app starts through BobbleApp, and the splash sends each user on to the screen that fits. */
@RunWith(RobolectricTestRunner.class)
public class SplashRouteTest {

    @After
    public void tearDown() throws Exception {
        AppTeardown.dropStoppedLoggers();
    }

    private static String routeFromSplash() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) return next.getComponent().getClassName();
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void newUserIsSentToOnboarding() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BobbleApp);
        assertEquals(OnboardingV3Activity.class.getName(), routeFromSplash());
    }

    @Test
    public void onboardedUserIsSentToMain() throws Exception {
        BobbleApp.getInstance().getSettings().isOnboardingComplete().put(true);
        UserPrefs.getInstance().setUserOnboarded(true);
        UserPrefs.getInstance().apply();
        assertEquals(MainActivity.class.getName(), routeFromSplash());
    }

    @Test
    public void userWhoseKeyboardIsNotSetUpIsSentToKeyboardSetup() throws Exception {
        BobbleApp.getInstance().getSettings().isOnboardingComplete().put(true);
        assertEquals(KeyboardEducationActivity.class.getName(), routeFromSplash());
    }
}

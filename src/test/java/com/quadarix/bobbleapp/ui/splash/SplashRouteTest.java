package com.quadarix.bobbleapp.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.Poll;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.KeyboardEducationActivity;
import com.quadarix.bobbleapp.activities.MainActivity;
import com.quadarix.bobbleapp.activities.OnboardingV3Activity;
import com.quadarix.bobbleapp.activities.PrivilegedOfferActivity;
import com.quadarix.bobbleapp.prefs.UserPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The app starts through BobbleApp, and the splash sends each user on to the screen that fits. */
@RunWith(RobolectricTestRunner.class)
public class SplashRouteTest {

    @After
    public void tearDown() throws Exception {
        AppTeardown.dropStoppedLoggers();
    }

    private static String routeFromSplash() throws Exception {
        return routeFrom(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    private static String routeFrom(SplashActivity splash) throws Exception {
        Intent next = nextFrom(splash);
        return next == null ? null : next.getComponent().getClassName();
    }

    private static Intent nextFrom(SplashActivity splash) throws Exception {
        Intent[] next = new Intent[1];
        Poll.until(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The screen that a link opened in the app leads to: the link must reach the splash, which routes it. */
    private static Intent linkedFrom(String link) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        assertEquals(SplashActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);
        return nextFrom(Robolectric.buildActivity(SplashActivity.class, view).setup().get());
    }

    private static void acceptPrivacyPolicy() {
        BobbleApp.getInstance().getSettings().privacyPolicyAccepted().put(true);
    }

    /** A new user is shown the privacy policy on the splash: a deny keeps them there, an accept goes on to onboarding. */
    @Test
    public void newUserAcceptsThePrivacyPolicyAndIsSentToOnboarding() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BobbleApp);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy != null && policy.isShowing());

        policy.findViewById(R.id.denyButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash).getNextStartedActivity());

        policy.findViewById(R.id.acceptButton).performClick();
        assertTrue(BobbleApp.getInstance().getSettings().privacyPolicyAccepted().get());
        assertEquals(OnboardingV3Activity.class.getName(), routeFrom(splash));
    }

    @Test
    public void onboardedUserIsSentToMain() throws Exception {
        acceptPrivacyPolicy();
        BobbleApp.getInstance().getSettings().isOnboardingComplete().put(true);
        UserPrefs.getInstance().setUserOnboarded(true);
        UserPrefs.getInstance().apply();
        assertEquals(MainActivity.class.getName(), routeFromSplash());
    }

    /** A link lands on its target on home: a sticker pack with its id, the GIF store; a path the app doesn't know on home's default tab. */
    @Test
    public void aLinkOpensTheSplashWhichLandsOnItsTarget() throws Exception {
        onboardedUserIsSentToMain();
        Intent pack = linkedFrom("exampleapp://stickerPack/42");
        assertEquals(MainActivity.class.getName(), pack.getComponent().getClassName());
        assertEquals("sticker", pack.getStringExtra("landing"));
        assertEquals(42, pack.getLongExtra("id", 0));
        assertEquals("gif_store", linkedFrom("exampleapp://gifStore").getStringExtra("landing"));
        Intent unknown = linkedFrom("exampleapp://nowhere/7");
        assertEquals(MainActivity.class.getName(), unknown.getComponent().getClassName());
        assertNull(unknown.getStringExtra("landing"));
    }

    @Test
    public void userWhoseKeyboardIsNotSetUpIsSentToKeyboardSetup() throws Exception {
        acceptPrivacyPolicy();
        BobbleApp.getInstance().getSettings().isOnboardingComplete().put(true);
        assertEquals(KeyboardEducationActivity.class.getName(), routeFromSplash());
    }

    /** With the store offer on (a setting the server's config switches), keyboard setup opens the offer's screen once; its button closes it. */
    @Test
    public void withTheStoreOfferOnKeyboardSetupOpensTheOfferOnce() throws Exception {
        acceptPrivacyPolicy();
        BobbleApp.getInstance().getSettings().isOnboardingComplete().put(true);
        BobbleApp.getInstance().getSettings().getShowOffersOnly().put(true);
        assertEquals(KeyboardEducationActivity.class.getName(), routeFromSplash());
        ActivityController<KeyboardEducationActivity> setup = Robolectric.buildActivity(KeyboardEducationActivity.class,
                new Intent(BobbleApp.getInstance(), KeyboardEducationActivity.class).putExtra("isFromSplash", true)).setup();
        Intent offer = shadowOf(setup.get()).getNextStartedActivity();
        assertEquals(PrivilegedOfferActivity.class.getName(), offer.getComponent().getClassName());
        setup.pause().resume();
        assertNull(shadowOf(setup.get()).getNextStartedActivity());
        setup.pause().stop().destroy();

        PrivilegedOfferActivity shown = Robolectric.buildActivity(PrivilegedOfferActivity.class, offer).setup().get();
        shown.findViewById(R.id.btn_thanks).performClick();
        assertTrue(shown.isFinishing());
    }
}

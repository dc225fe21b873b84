/*
 * Drives SplashActivity under Robolectric and checks which activity it starts next, for users at
 * each stage: a new user who meets the privacy policy dialog, an onboarded user, a user with no
 * keyboard set up, a link opened in the app and a Branch referral. A route is read by polling the
 * splash's shadow for its next started intent, since the start may come on a later turn of the
 * main looper. State lives in shared app settings and prefs, so each test sets its flags before
 * building the splash. Several tests call onboardedUserIsSentToMain first as their setup.
 */
package com.quadarix.bobbleapp.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.Poll;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.CloudLoginActivity;
import com.quadarix.bobbleapp.activities.KeyboardEducationActivity;
import com.quadarix.bobbleapp.activities.KeyboardSettingsActivity;
import com.quadarix.bobbleapp.activities.MainActivity;
import com.quadarix.bobbleapp.activities.OnboardingV3Activity;
import com.quadarix.bobbleapp.activities.PrivilegedOfferActivity;
import com.quadarix.bobbleapp.activities.WebViewActivity;
import com.quadarix.bobbleapp.database.Template;
import com.quadarix.bobbleapp.database.repository.TemplateRepository;
import com.quadarix.bobbleapp.languages.ui.LanguageBaseActivity;
import com.quadarix.bobbleapp.prefs.CampaignInfo;
import com.quadarix.bobbleapp.prefs.UserPrefs;
import com.quadarix.bobbleapp.services.BobbleKeyboard;

import io.branch.referral.Branch;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import org.json.JSONObject;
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

    /**
     * Templates 7 and 9 are saved by the referral test and would otherwise stay in the database
     * for later tests.
     */
    @After
    public void tearDown() throws Exception {
        TemplateRepository.getTemplateDao().deleteByKeyInTx(7L, 9L);
        AppTeardown.dropStoppedLoggers();
    }

    private static String routeFromSplash() throws Exception {
        // setup runs create, start, postCreate, resume and visible on a fresh splash before its
        // route is read.
        return routeFrom(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    private static String routeFrom(SplashActivity splash) throws Exception {
        Intent next = nextFrom(splash);
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * The one-element array lets the lambda hand back the intent it found, since a lambda may only
     * capture effectively final locals. getNextStartedActivity removes the intent it returns, so
     * each call yields a different started intent.
     */
    private static Intent nextFrom(SplashActivity splash) throws Exception {
        Intent[] next = new Intent[1];
        Poll.until(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The screen that a link opened in the app leads to: the link must reach the splash, which routes it. */
    private static Intent linkedFrom(String link) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // The manifest must resolve the VIEW intent to the splash; without this check a link would
        // reach the splash even if no intent filter matched it.
        assertEquals(SplashActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);
        return nextFrom(Robolectric.buildActivity(SplashActivity.class, view).setup().get());
    }

    private static void acceptPrivacyPolicy() {
        // Sets the accepted flag directly, so the test skips the policy dialog.
        BobbleApp.getInstance().getSettings().privacyPolicyAccepted().put(true);
    }

    /** A new user is shown the privacy policy on the splash: a deny keeps them there, an accept goes on to onboarding. */
    @Test
    public void newUserAcceptsThePrivacyPolicyAndIsSentToOnboarding() throws Exception {
        // Robolectric builds the manifest's application class, so the app's own startup has run
        // before the splash is built.
        assertTrue(RuntimeEnvironment.getApplication() instanceof BobbleApp);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Lets the splash's posted work run so that the policy dialog is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy != null && policy.isShowing());

        policy.findViewById(R.id.denyButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A deny starts nothing, so the user stays on the splash.
        assertNull(shadowOf(splash).getNextStartedActivity());

        policy.findViewById(R.id.acceptButton).performClick();
        // The accept is stored before the route is read, which polls until the onboarding screen
        // starts.
        assertTrue(BobbleApp.getInstance().getSettings().privacyPolicyAccepted().get());
        assertEquals(OnboardingV3Activity.class.getName(), routeFrom(splash));
    }

    @Test
    public void onboardedUserIsSentToMain() throws Exception {
        acceptPrivacyPolicy();
        // Onboarding is marked done both in the settings and in UserPrefs; apply writes the
        // UserPrefs change.
        BobbleApp.getInstance().getSettings().isOnboardingComplete().put(true);
        UserPrefs.getInstance().setUserOnboarded(true);
        UserPrefs.getInstance().apply();
        assertEquals(MainActivity.class.getName(), routeFromSplash());
    }

    /**
     * A link lands on its target on home: a sticker pack with its id, the GIF store; a path the app doesn't know on
     * home's default tab. A web link opens its url parameter in either form; the keyboard setup, languages, login and
     * settings links open their screen from home.
     */
    @Test
    public void aLinkOpensTheSplashWhichLandsOnItsTarget() throws Exception {
        // Reuses that test's flags as setup; it also checks the route to home.
        onboardedUserIsSentToMain();
        Intent pack = linkedFrom("exampleapp://stickerPack/42");
        assertEquals(MainActivity.class.getName(), pack.getComponent().getClassName());
        assertEquals("sticker", pack.getStringExtra("landing"));
        // The path segment after stickerPack, 42, comes through as the long extra id.
        assertEquals(42, pack.getLongExtra("id", 0));
        assertEquals("gif_store", linkedFrom("exampleapp://gifStore").getStringExtra("landing"));
        Intent unknown = linkedFrom("exampleapp://nowhere/7");
        assertEquals(MainActivity.class.getName(), unknown.getComponent().getClassName());
        // An unknown path still lands on home, but with no landing extra, so home opens its
        // default tab.
        assertNull(unknown.getStringExtra("landing"));

        Intent page = linkedFrom("exampleapp://webview?url=https%3A%2F%2Fpage.example%2Fa%3Fb%3D1");
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://page.example/a?b=1", page.getStringExtra("web_url"));
        // With a trailing slash and an unencoded url the web_url extra comes out the same way.
        assertEquals("https://page.example/b", linkedFrom("exampleapp://webview/?url=https://page.example/b").getStringExtra("web_url"));

        assertEquals(KeyboardEducationActivity.class.getName(), openedFromHome("exampleapp://enableKeyboard"));
        assertEquals(LanguageBaseActivity.class.getName(), openedFromHome("exampleapp://keyboardLanguages"));
        assertEquals(CloudLoginActivity.class.getName(), openedFromHome("exampleapp://socialLogin"));
        assertEquals(KeyboardSettingsActivity.class.getName(), openedFromHome("exampleapp://keyboardSettings"));
    }

    /** A launch whose address is empty goes on to the screen that the user would reach without one. */
    @Test
    public void aLaunchWithAnEmptyAddressGoesOnToTheDefaultScreen() throws Exception {
        onboardedUserIsSentToMain();
        assertEquals(MainActivity.class.getName(), routeFrom(Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.EMPTY)).setup().get()));
    }

    private static String openedFromHome(String link) throws Exception {
        // Home is built from the intent that the splash produced, so the screen checked is the one
        // home itself starts.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, linkedFrom(link)).setup().get();
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * A referral's story (Branch hands its params to the splash's callback) that is stored as the feed stores it is
     * not fetched again: home opens on it; one stored under another category is no such story.
     */
    @Test
    public void aReferredStoryThatIsStoredOpensOnHome() throws Exception {
        onboardedUserIsSentToMain();
        // With no active network the device reports no connection, so a story can only be opened
        // if it is already stored.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        TemplateRepository.saveTemplate(story(7, "celeb"));
        // Story 9 is stored under another category than story 7, so the same referral path yields
        // no story landing for it.
        TemplateRepository.saveTemplate(story(9, "comic"));
        Intent home = referredFrom("{\"downloadTemplates\":[7]}");
        assertEquals("story", home.getStringExtra("landing"));
        assertEquals(7, home.getLongExtra("id", 0));
        assertNull(referredFrom("{\"downloadTemplates\":[9]}").getStringExtra("landing"));
    }

    /** A referral whose medium's value is the name of another key still has its medium stored. */
    @Test
    public void aReferralsMediumIsStoredWhenItsValueIsTheNameOfAnotherKey() throws Exception {
        onboardedUserIsSentToMain();
        try {
            // The medium's value names another key, and it must still be stored as the medium
            // itself.
            referredFrom("{\"utmMedium\":\"characterShareKey\"}");
            assertEquals("characterShareKey", CampaignInfo.getInstance().getMedium());
        } finally {
            // The campaign's values live in one instance for the whole run.
            CampaignInfo.getInstance().setMedium("");
        }
    }

    /**
     * A template built as the feed stores a story: its id, category and type single.
     */
    private static Template story(long id, String category) {
        Template story = new Template();
        story.setId(id);
        story.setCategory(category);
        story.setType("single");
        return story;
    }

    private static Intent referredFrom(String params) throws Exception {
        // Only create runs, so the callback can be called before start and the rest of the
        // lifecycle.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).create();
        // The callback is read from the presenter's branchCallback field by reflection and called
        // with the given params, standing for Branch's reply.
        Field callback = SplashPresenter2.class.getDeclaredField("branchCallback");
        callback.setAccessible(true);
        ((Branch.BranchReferralInitListener) callback.get(splash.get().getPresenter())).onInitFinished(new JSONObject(params), null);
        // The remaining lifecycle steps run after the callback, and the splash's next started
        // intent is returned.
        return nextFrom(splash.start().postCreate(null).resume().visible().get());
    }

    @Test
    public void userWhoseKeyboardIsNotSetUpIsSentToKeyboardSetup() throws Exception {
        // Onboarding is complete in the settings but no keyboard is enabled, so the route leads to
        // keyboard setup.
        acceptPrivacyPolicy();
        BobbleApp.getInstance().getSettings().isOnboardingComplete().put(true);
        assertEquals(KeyboardEducationActivity.class.getName(), routeFromSplash());
    }

    /**
     * With the store offer on (a setting the server's config switches), keyboard setup opens the offer's screen once,
     * not again when the setup is started again once the keyboard is enabled; its button closes it.
     */
    @Test
    public void withTheStoreOfferOnKeyboardSetupOpensTheOfferOnce() throws Exception {
        acceptPrivacyPolicy();
        BobbleApp.getInstance().getSettings().isOnboardingComplete().put(true);
        // Turns the store offer on, as the server's config would.
        BobbleApp.getInstance().getSettings().getShowOffersOnly().put(true);
        assertEquals(KeyboardEducationActivity.class.getName(), routeFromSplash());
        ActivityController<KeyboardEducationActivity> setup = Robolectric.buildActivity(KeyboardEducationActivity.class,
                new Intent(BobbleApp.getInstance(), KeyboardEducationActivity.class).putExtra("isFromSplash", true)).setup();
        Intent offer = shadowOf(setup.get()).getNextStartedActivity();
        assertEquals(PrivilegedOfferActivity.class.getName(), offer.getComponent().getClassName());
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "InputMethodSettings";
        // A resolver for the input method settings intent is registered so that the enable
        // button's start of that screen finds a target.
        shadowOf(BobbleApp.getInstance().getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS), settings);
        setup.get().findViewById(R.id.enableKBButton).performClick();
        // Listing this app's keyboard as enabled makes the setup see the keyboard as turned on.
        shadowOf((InputMethodManager) BobbleApp.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE)).setEnabledInputMethodInfoList(
                Collections.singletonList(new InputMethodInfo(BobbleApp.getInstance().getPackageName(), BobbleKeyboard.class.getName(), "Keyboard", null)));
        // Runs the main looper 300 ms ahead so that delayed checks of the enabled keyboard get to
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent again = shadowOf(setup.get()).getNextStartedActivity();
        assertEquals(KeyboardEducationActivity.class.getName(), again.getComponent().getClassName());
        // Both the relaunch of setup and the settings screen were started, and each is read once.
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(setup.get()).getNextStartedActivity().getAction());
        // The first setup is destroyed before the relaunched one is built, so only the new one is
        // live.
        setup.pause().stop().destroy();
        // Setup started again starts nothing, so the offer is not opened a second time.
        assertNull(shadowOf(Robolectric.buildActivity(KeyboardEducationActivity.class, again).setup().get()).getNextStartedActivity());

        PrivilegedOfferActivity shown = Robolectric.buildActivity(PrivilegedOfferActivity.class, offer).setup().get();
        shown.findViewById(R.id.btn_thanks).performClick();
        // The thanks button finishes the offer screen.
        assertTrue(shown.isFinishing());
    }
}

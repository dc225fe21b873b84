/*
 * Checks the campaign keyboard-education flow under Robolectric. Before each test, stored settings
 * mark the policy as accepted and onboarding as complete, and hold a campaign URL, campaign HTML
 * and the social banner flag. A class-wide redirected server answers only the connections path,
 * with two friends. One test routes from the splash screen to the campaign screen, checks the
 * offer text and the friend slots, then clicks enable and, once the keyboard is reported enabled,
 * expects the screen to finish. Another watches the tutorial pager advance by itself and restart
 * after pause and resume, and the last has the keyboard enabled and chosen beforehand so the
 * screen forwards straight to the success screen.
 */
package com.quadarix.bobbleapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.Poll;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.network.RedirectedServer;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.ui.splash.SplashActivity;

import okhttp3.mockwebserver.MockResponse;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;

/** An install that came with a campaign sets the keyboard up on the campaign's screen: its offer, the friends already on the keyboard, then on. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardEducationCampaignTest {

    /**
     * Service class name used both as the enabled input method's service and inside the default
     * input method id "package/service".
     */
    private static final String SERVICE = "com.quadarix.bobbleapp.services.BobbleKeyboard";
    @ClassRule
    public static final RedirectedServer server = new RedirectedServer(path -> {
        // Any path other than the connections call gets a 404, so only the friends request is
        // answered with data.
        if (!path.contains("/users/connections")) return new MockResponse().setResponseCode(404);
        // The list holds two friends, each with a different image field, and the first test
        // expects the second friend slot visible and the third left invisible to match.
        return new MockResponse().setBody("{\"connectionCount\":12,\"connectionList\":["
                + "{\"connectionName\":\"A\",\"connectionThumbnailImageURL\":\"http://img.example/a.png\"},"
                + "{\"connectionName\":\"B\",\"connectionPreviewImageURL\":\"http://img.example/b.png\"}]}");
    });

    /**
     * Kept in a field so tearDown can take down whatever screen the test built; it stays null if a
     * test fails before building one.
     */
    private ActivityController<KeyboardEducationActivityCampaign> screen;

    @Before
    public void aCampaignInstall() {
        // Sets the stored settings that the splash route and the campaign screen read; the bold
        // markup in the campaign HTML is expected to reach the screen as the plain text "Welcome
        // offer".
        AppPreferences2 prefs = BobbleApp.getInstance().getSettings();
        prefs.privacyPolicyAccepted().put(true);
        prefs.isOnboardingComplete().put(true);
        prefs.campaignUrl().put("https://offer.example/welcome");
        prefs.campaignHtml().put("<b>Welcome offer</b>");
        prefs.socialBannerEnabled().put(true);
    }

    @After
    public void tearDown() throws Exception {
        // Moves the built activity through pause, stop and destroy, in that order, before the
        // stopped loggers are dropped.
        if (screen != null) screen.pause().stop().destroy();
        AppTeardown.dropStoppedLoggers();
    }

    private static Context app() {
        return BobbleApp.getInstance();
    }

    private static void enableKeyboard() {
        // Makes the shadow InputMethodManager report this app's keyboard service as the single
        // enabled input method.
        InputMethodManager imm = (InputMethodManager) app().getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(
                new InputMethodInfo(app().getPackageName(), SERVICE, "Keyboard", null)));
    }

    private static String routeFromSplash() throws Exception {
        // Builds the splash screen and polls until it starts another activity; the one-slot array
        // lets the lambda hand the intent out, and the method returns that intent's class name or
        // null when none was recorded.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] next = new Intent[1];
        Poll.until(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0] == null ? null : next[0].getComponent().getClassName();
    }

    @Test
    public void theSplashOpensTheCampaignScreenWhichShowsTheOfferAndFriendsAndSendsTheUserToEnableTheKeyboard() throws Exception {
        assertEquals(KeyboardEducationActivityCampaign.class.getName(), routeFromSplash());
        // Registers an activity for the input method settings action so that intent resolves in
        // Robolectric's package manager.
        ResolveInfo settingsScreen = new ResolveInfo();
        settingsScreen.activityInfo = new ActivityInfo();
        settingsScreen.activityInfo.packageName = "com.android.settings";
        settingsScreen.activityInfo.name = "InputMethodSettings";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS), settingsScreen);

        screen = Robolectric.buildActivity(KeyboardEducationActivityCampaign.class).setup();
        KeyboardEducationActivityCampaign education = screen.get();
        assertEquals("Welcome offer", ((TextView) education.findViewById(R.id.tv_campaign)).getText().toString());
        View friends = education.findViewById(R.id.friendSuggestionLayout);
        // The friends come from the server asynchronously, so the layout is polled until it
        // becomes visible.
        Poll.until(() -> friends.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, education.findViewById(R.id.friendSuggestion2).getVisibility());
        assertEquals(View.INVISIBLE, education.findViewById(R.id.friendSuggestion3).getVisibility());
        assertEquals(View.INVISIBLE, education.findViewById(R.id.friendsText).getVisibility());

        // Clicking enable must start the system input method settings; the keyboard is then
        // enabled as if the user did it there, and 300 ms of simulated main-looper time lets the
        // screen react and finish.
        education.findViewById(R.id.enableKBButton).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(education).getNextStartedActivity().getAction());
        enableKeyboard();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(education.isFinishing());
    }

    @Test
    public void theTutorialPagesSlideOnByThemselvesAndAgainAfterTheUserComesBack() throws Exception {
        screen = Robolectric.buildActivity(KeyboardEducationActivityCampaign.class).setup();
        ViewPager pages = screen.get().findViewById(R.id.pagerEnableKeyboard);
        // The pager moves from page 0 to page 1 by itself; polling waits for that step.
        Poll.until(() -> pages.getCurrentItem() == 1);
        assertEquals(1, pages.getCurrentItem());

        // The user leaves, for example for the system's keyboard settings, and comes back: the pages start over.
        screen.pause().resume();
        // Right after resume the pager is back at the first page, and it then advances again.
        assertEquals(0, pages.getCurrentItem());
        Poll.until(() -> pages.getCurrentItem() == 1);
        assertEquals(1, pages.getCurrentItem());
    }

    @Test
    public void anEnabledAndChosenKeyboardGoesOnToTheCampaignSuccessScreen() {
        enableKeyboard();
        // Marks this app's service as the chosen input method, in the "package/service" form that
        // the default input method setting holds.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, app().getPackageName() + "/" + SERVICE);

        screen = Robolectric.buildActivity(KeyboardEducationActivityCampaign.class).setup();
        // With the keyboard already enabled and chosen, setup alone starts the success screen with
        // an empty "text" extra and finishes this one.
        Intent next = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(SuccessEnableKeyboardCampaign.class.getName(), next.getComponent().getClassName());
        assertEquals("", next.getStringExtra("text"));
        assertTrue(screen.get().isFinishing());
    }
}

/*
 * Checks that a user config fetched from a local server is stored and, when it is applied, changes
 * SDK flags and the app's own settings. The class-rule server answers any /v4/users/config path
 * with whatever config holds at that moment and gives 404 to everything else, so each test sets
 * config before it fetches. fetch resets the configFetched flag and then waits for it to become
 * true again, so consecutive fetches in one test are each awaited. tearDown puts back the
 * head-creation kill switch, the ads flag and the BigMoji flag, which the tests change.
 */
package com.quadarix.bobbleapp.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.messaging.RemoteMessage;
import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.Poll;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.prefs.CustomisationPrefs;
import com.quadarix.bobbleapp.prefs.KillSwitchPref;
import com.quadarix.bobbleapp.prompts.EmojiCache;
import com.quadarix.bobbleapp.services.BobbleFcmListenerService;
import com.quadarix.bobbleapp.ui.splash.SplashActivity;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobblesdk.content.config.ReferralPrefs;
import com.quadarix.bobblesdk.core.enums.Gender;
import com.quadarix.bobblesdk.headcreation.preferences.HeadCreationPrefs;
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockResponse;

/** The user config that the server answers reaches the SDK modules and the app's own settings, which then govern by it. */
@RunWith(RobolectricTestRunner.class)
public class UserConfigTest {

    /** What the server answers for the user's config. */
    private static volatile String config = "{}";

    /**
     * The lambda reads config on every request, so a new value takes effect on the next fetch
     * without restarting the server; volatile makes the test thread's write visible to the
     * server's thread.
     */
    @ClassRule
    public static final RedirectedServer server = new RedirectedServer(path -> path.startsWith("/v4/users/config")
            ? new MockResponse().setBody(config)
            : new MockResponse().setResponseCode(404));

    @After
    public void tearDown() throws Exception {
        // Resets the values a config may have flipped, so the next test starts from them whatever
        // the last config set.
        HeadCreationPrefs.INSTANCE.setKillSwitch(true);
        BobbleApp.getInstance().getSettings().adsDisabled().put(false);
        KillSwitchPref.getInstance().setBigmojiSuggestion(true);
        AppTeardown.dropStoppedLoggers();
    }

    private static void fetch(boolean apply) throws Exception {
        AppPreferences2 settings = BobbleApp.getInstance().getSettings();
        // Cleared first so the wait below cannot pass on a flag left true by an earlier fetch.
        settings.configFetched().put(false);
        // The last argument decides whether the fetched config is also applied.
        ApiRequests.fetchUserConfig(BobbleApp.getInstance(), true, apply);
        Poll.until(() -> settings.configFetched().get());
        assertTrue(settings.configFetched().get());
    }

    @Test
    public void anAppliedConfigTurnsHeadCreationOffAndSetsTheShareSticker() throws Exception {
        config = "{\"enableHeadCreation\":false,\"headShareMaleStickerId\":42}";
        // Saved so the male share sticker id can be put back after the config sets it to 42.
        int shareId = ReferralPrefs.getInstance().getHeadShareId(Gender.MALE);
        // Fetched but not applied: head creation stays enabled even though the config says false.
        fetch(false);
        assertTrue(BobbleHeadSDK.INSTANCE.isEnabled());

        fetch(true);
        assertFalse(BobbleHeadSDK.INSTANCE.isEnabled());
        assertEquals(42, ReferralPrefs.getInstance().getHeadShareId(Gender.MALE));
        // Puts back the id read at the start of the test.
        ReferralPrefs.getInstance().setHeadShareId(Gender.MALE, shareId);
        ReferralPrefs.getInstance().applyEdits();
    }

    /**
     * What the keyboard and the app read: the cricket bar, BigMoji, the emoji row's ad, the store offer, the sticker tab's ad,
     * the bottom help over the system settings and the top bar's location icon.
     */
    private static void assertSwitched(boolean on, int phaseCount, int adPosition) {
        // Every flag follows on, adsDisabled is its inverse, and the phase count and the
        // sticker-tab ad position are compared with their own expected values.
        assertEquals(on, KillSwitchPref.getInstance().getCricketScoreBarV1());
        assertEquals(on, KillSwitchPref.getInstance().getBigmojiSuggestion());
        assertEquals(on, KillSwitchPref.getInstance().getAdLayoutEmojiNumRow());
        assertEquals(phaseCount, EmojiCache.getStickerEmojiPrefs().getPhaseCount());
        assertEquals(on, ShareUtils2.isFeatureAvailable());
        assertEquals(!on, BobbleApp.getInstance().getSettings().adsDisabled().get());
        assertEquals(adPosition, (int) BobbleApp.getInstance().getSettings().nativeAdPosition(AppConstants2.ShareTarget.KEYBOARD, "Keyboard-StickerTab").get());
        assertEquals(on, BobbleApp.getInstance().getSettings().bottomEducationEnabled().get());
        assertEquals(on, CustomisationPrefs.getInstance().canShowShortcutIcon());
    }

    @Test
    public void anAppliedConfigTurnsTheCricketBarBigMojiTheStoreOfferTheStickerTabAdTheBottomHelpAndTheLocationIconOnAndOff() throws Exception {
        // Every key is at its on value, with phase count 4 and sticker-tab ad position 2.
        config = "{\"enable_cricket_score_bar_v1\":true,\"ENABLE_BIGMOJI_SUGGESTION\":true,\"ENABLE_AD_LAYOUT_EMOJI_NUM_ROW\":true,"
                + "\"phase_count\":4,\"show_offers_only\":true,\"adsDisabled\":false,\"show_bottom_education\":true,\"can_show_shortcut_icon\":true,"
                + "\"nativeAdPosition\":[{\"type\":\"KEYBOARD\",\"screen\":\"Keyboard-StickerTab\",\"position\":2}]}";
        fetch(true);
        assertSwitched(true, 4, 2);

        // The same keys flipped, with phase_count -1 and position 0, so a second apply has to
        // overwrite every value the first one set.
        config = "{\"enable_cricket_score_bar_v1\":false,\"ENABLE_BIGMOJI_SUGGESTION\":false,\"ENABLE_AD_LAYOUT_EMOJI_NUM_ROW\":false,"
                + "\"phase_count\":-1,\"show_offers_only\":false,\"adsDisabled\":true,\"show_bottom_education\":false,\"can_show_shortcut_icon\":false,"
                + "\"nativeAdPosition\":[{\"type\":\"KEYBOARD\",\"screen\":\"Keyboard-StickerTab\",\"position\":0}]}";
        fetch(true);
        assertSwitched(false, -1, 0);
    }

    /** A config that a push fetches after the first opening is applied at the next opening: ads stop, then load again. */
    @Test
    public void aConfigThatAPushFetchedIsAppliedAtTheNextOpening() throws Exception {
        AppPreferences2 settings = BobbleApp.getInstance().getSettings();
        settings.privacyPolicyAccepted().put(true);
        config = "{\"adsDisabled\":false}";
        // A first applied fetch leaves ads enabled, which is the starting point for the loop.
        fetch(true);
        // Two rounds, the push bringing adsDisabled true and then false, so the deferred change is
        // checked in both directions.
        for (boolean disabled : new boolean[]{true, false}) {
            config = "{\"adsDisabled\":" + disabled + "}";
            // A data push with this category and type makes the service fetch the config again.
            Robolectric.setupService(BobbleFcmListenerService.class).onMessageReceived(new RemoteMessage.Builder("app@fcm.example")
                    .addData("category", "background_notification").addData("type", "trigger_config_api_request").build());
            // Waits until the stored raw config equals the string the server now returns, which
            // shows that the push's fetch has landed.
            Poll.until(() -> settings.getUserConfig().get().equals(config));
            // Fetched but not yet applied: adsDisabled still holds the previous round's value.
            assertEquals(!disabled, settings.adsDisabled().get());

            // Opening the splash applies the stored config.
            Robolectric.buildActivity(SplashActivity.class).setup();
            assertEquals(disabled, settings.adsDisabled().get());
        }
    }
}

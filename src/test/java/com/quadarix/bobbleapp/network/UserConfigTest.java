package com.quadarix.bobbleapp.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.Poll;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobblesdk.content.config.ReferralPrefs;
import com.quadarix.bobblesdk.core.enums.Gender;
import com.quadarix.bobblesdk.headcreation.preferences.HeadCreationPrefs;
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockResponse;

/** The user config that the server answers reaches the SDK modules, which then govern by it. */
@RunWith(RobolectricTestRunner.class)
public class UserConfigTest {

    @ClassRule
    public static final RedirectedServer server = new RedirectedServer(path -> path.startsWith("/v4/users/config")
            ? new MockResponse().setBody("{\"enableHeadCreation\":false,\"headShareMaleStickerId\":42}")
            : new MockResponse().setResponseCode(404));

    @After
    public void tearDown() throws Exception {
        HeadCreationPrefs.INSTANCE.setKillSwitch(true);
        AppTeardown.dropStoppedLoggers();
    }

    private static void fetch(boolean apply) throws Exception {
        AppPreferences2 settings = BobbleApp.getInstance().getSettings();
        settings.configFetched().put(false);
        ApiRequests.fetchUserConfig(BobbleApp.getInstance(), true, apply);
        Poll.until(() -> settings.configFetched().get());
        assertTrue(settings.configFetched().get());
    }

    @Test
    public void anAppliedConfigTurnsHeadCreationOffAndSetsTheShareSticker() throws Exception {
        int shareId = ReferralPrefs.getInstance().getHeadShareId(Gender.MALE);
        fetch(false);
        assertTrue(BobbleHeadSDK.INSTANCE.isEnabled());

        fetch(true);
        assertFalse(BobbleHeadSDK.INSTANCE.isEnabled());
        assertEquals(42, ReferralPrefs.getInstance().getHeadShareId(Gender.MALE));
        ReferralPrefs.getInstance().setHeadShareId(Gender.MALE, shareId);
        ReferralPrefs.getInstance().applyEdits();
    }
}

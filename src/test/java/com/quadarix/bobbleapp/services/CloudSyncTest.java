package com.quadarix.bobbleapp.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.keyboard.fonts.FontsMapper;
import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.Poll;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.SyncActivity;
import com.quadarix.bobbleapp.network.RedirectedServer;
import com.quadarix.bobbleapp.prefs.AppPreferences2;

import java.net.URLDecoder;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A signed-in user's "sync now", with the keyboard not running: the work it queues pulls and pushes the user's data. */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {

    @ClassRule
    public static final RedirectedServer server = new RedirectedServer(path -> new MockResponse().setBody(
            path.startsWith("/v4/users/getUserPreferences")
                    ? "{\"keyboardPreferences\":{\"emojiRowEnabled\":false,\"selectedFont\":2,\"wordSuggestionsEnabled\":true}}"
                    : "{}"));

    private AppPreferences2 settings;
    private BobbleKeyboard keyboard;

    @Before
    public void signIn() {
        settings = BobbleApp.getInstance().getSettings();
        settings.accessToken().put("token-1");
        settings.loggedIn().put(true);
    }

    @After
    public void tearDown() throws Exception {
        if (keyboard != null) keyboard.onDestroy();
        AppTeardown.dropStoppedLoggers();
    }

    /** Taps "sync now" and runs the work it queued, as the system runs it. */
    private static void syncNow() {
        SyncActivity screen = Robolectric.buildActivity(SyncActivity.class).setup().get();
        screen.findViewById(R.id.syncNow).performClick();
        Robolectric.buildService(CloudSyncService.class).create().get().onHandleWork(new Intent());
    }

    /** The next request the server took for the path, its form body decoded. */
    private static String bodyOf(String path) throws Exception {
        for (RecordedRequest request = server.takeRequest(); request != null; request = server.takeRequest()) {
            if (request.getPath().startsWith(path)) return URLDecoder.decode(request.getBody().readUtf8(), "UTF-8");
        }
        throw new AssertionError("no request for " + path);
    }

    @Test
    public void aSyncPullsThePreferencesWithTheFontByNameAndTheNextPushesThemWithTheFontsId() throws Exception {
        Poll.until(() -> FontsMapper.getInstance().getAllFontNames().contains("Handwriting (Light)"));
        syncNow();
        Poll.until(() -> settings.getUserPreferencesFetchedFromServer().get());
        assertTrue(settings.getUserPreferencesFetchedFromServer().get());
        // The keyboard, brought up afterwards, has them: the emoji row off, the font by its name.
        keyboard = new ChatFieldKeyboard().service;
        assertFalse(Settings.getInstance().isEmojiBarEnabled());
        assertEquals("Handwriting (Light)", FontsMapper.getInstance().getCurrentFont());

        syncNow();
        String pushed = bodyOf("/v4/users/storeUserPreferences");
        assertTrue(pushed, pushed.contains("\"selectedFont\":2"));
    }
}

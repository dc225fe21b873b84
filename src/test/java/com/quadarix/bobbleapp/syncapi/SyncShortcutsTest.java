/*
 * Runs SyncShortcuts.performSync against a local server holding one queued response per test.
 * Before each test, logIn sets the tokens, the logged-in flag and the enable_cloud_sync preference
 * to true. A 401 notAuthorized reply is expected to log the user out, clear the login token and
 * turn cloud sync off. A connection dropped at the start is expected to leave all of that as it
 * was. In both cases the shortcuts-synced flag stays false. performSync is called directly and the
 * checks run right after it, with no waiting.
 */
package com.quadarix.bobbleapp.syncapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.Preference2;
import com.quadarix.bobbleapp.database.repository.PreferencesRepository;
import com.quadarix.bobbleapp.network.RedirectedServer;
import com.quadarix.bobbleapp.prefs.AppPreferences2;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** A shortcut sync that the server refuses or that cannot reach it is handled as the app's error rules say. */
@RunWith(RobolectricTestRunner.class)
public class SyncShortcutsTest {

    @ClassRule
    public static final RedirectedServer server = new RedirectedServer();

    private AppPreferences2 settings;

    @Before
    public void logIn() {
        settings = BobbleApp.getInstance().getSettings();
        settings.accessToken().put("token-1");
        settings.loggedIn().put(true);
        settings.loginToken().put("login-1");
        // Cloud sync lives as a row in the preferences table, not in settings, so it is read,
        // changed and saved back.
        Preference2 cloudSync = PreferencesRepository.getPreference(BobbleApp.getInstance(), "enable_cloud_sync");
        cloudSync.setValue("true");
        PreferencesRepository.savePreference(cloudSync);
    }

    /** The greenDAO database outlives the test's app: cloud sync goes back to its seeded value. */
    @After
    public void tearDown() throws Exception {
        Preference2 cloudSync = PreferencesRepository.getPreference(BobbleApp.getInstance(), "enable_cloud_sync");
        cloudSync.setValue("false");
        PreferencesRepository.savePreference(cloudSync);
        AppTeardown.dropStoppedLoggers();
    }

    /**
     * Reads the stored value fresh on each call, so a change made during the sync is seen.
     */
    private static String cloudSync() {
        return PreferencesRepository.getPreference(BobbleApp.getInstance(), "enable_cloud_sync").getValue();
    }

    @Test
    public void aRefusedLoginLogsTheUserOutAndTurnsCloudSyncOff() throws Exception {
        // The single queued reply is used by the sync's request.
        server.enqueue(new MockResponse().setResponseCode(401).setBody("{\"errorCode\":\"notAuthorized\"}"));
        SyncShortcuts.performSync();

        // takeRequest confirms the sync reached the shortcuts endpoint.
        assertEquals("/v4/users/keyboardShortcuts", server.takeRequest().getPath());
        assertFalse(settings.loggedIn().get());
        assertEquals("", settings.loginToken().get());
        assertEquals("false", cloudSync());
        assertFalse(settings.shortcutsSyncedFromServer().get());
    }

    @Test
    public void aLostConnectionChangesNothingSoTheNextSyncPullsAgain() throws Exception {
        // The server drops the connection before answering, so the client meets an I/O failure
        // rather than an HTTP status.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        SyncShortcuts.performSync();

        assertTrue(settings.loggedIn().get());
        assertEquals("true", cloudSync());
        assertEquals("login-1", settings.loginToken().get());
        assertFalse(settings.shortcutsSyncedFromServer().get());
    }
}

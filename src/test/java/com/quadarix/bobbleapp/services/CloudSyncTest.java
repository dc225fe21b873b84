package com.quadarix.bobbleapp.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.keyboard.fonts.FontsMapper;
import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.Poll;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.EditProfileActivity;
import com.quadarix.bobbleapp.activities.SyncActivity;
import com.quadarix.bobbleapp.database.UserProfile;
import com.quadarix.bobbleapp.database.repository.UserProfileRepository;
import com.quadarix.bobbleapp.network.RedirectedServer;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.util.AppConstants2;

import java.io.Serializable;

import java.net.URLDecoder;
import java.util.Iterator;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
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

    /** The preferences the server holds, each off its default. */
    private static final String PULLED = "{\"emojiRowEnabled\":false,\"selectedFont\":2,\"keyboardSelectedHeightMode\":\"short\","
            + "\"stickerSuggestionsEnabled\":false,\"wordSuggestionsEnabled\":false,\"contactSuggestionsEnabled\":false,"
            + "\"autoCorrectEnabled\":false,\"currentAutoCorrectMode\":2,\"gestureDeleteEnabled\":false,\"cursorControlEnabled\":false,"
            + "\"autoCapitalizeEnabled\":false,\"doubleTapForFullStopEnabled\":false,\"keyBorderEnabled\":true,\"topKeysEnabled\":true,"
            + "\"keypressSoundEnabled\":true,\"keypressPopupEnabled\":false,\"keypressVibrationMode\":\"custom\",\"keypressCustomVibrationDuration\":40}";

    @ClassRule
    public static final RedirectedServer server = new RedirectedServer(path -> new MockResponse().setBody(
            path.startsWith("/v4/users/getUserPreferences") ? "{\"keyboardPreferences\":" + PULLED + "}"
                    : path.startsWith("/v4/users/getProfileDetails") ? "{\"profileDetails\":{\"cloudAccountId\":77,\"name\":\"Asha Perera\"}}"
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
        // The greenDAO database outlives the test's app.
        UserProfileRepository.getDao().deleteByKey(77L);
        AppTeardown.dropStoppedLoggers();
    }

    /** Taps "sync now" and runs the work it queued, as the system runs it. */
    private static void syncNow() {
        SyncActivity screen = Robolectric.buildActivity(SyncActivity.class).setup().get();
        screen.findViewById(R.id.syncNow).performClick();
        Robolectric.buildService(CloudSyncService.class).create().get().onHandleWork(new Intent());
    }

    /** The next request the server took for the path. */
    private static RecordedRequest take(String path) throws Exception {
        for (RecordedRequest request = server.takeRequest(); request != null; request = server.takeRequest()) {
            if (request.getPath().startsWith(path)) return request;
        }
        throw new AssertionError("no request for " + path);
    }

    private static String bodyOf(RecordedRequest request) throws Exception {
        return URLDecoder.decode(request.getBody().readUtf8(), "UTF-8");
    }

    /** Syncs, and waits for the user's profile that the sync fetched with the user's token (its account id is stored last). */
    private UserProfile syncedProfile() throws Exception {
        syncNow();
        assertEquals("Bearer token-1", take("/v4/users/getProfileDetails").getHeader("Authorization"));
        Poll.until(() -> settings.cloudAccountId().get() == 77);
        return UserProfileRepository.findById(77);
    }

    @Test
    public void aSyncPullsThePreferencesWithTheFontByNameAndTheProfileAndTheNextPushesThemWithTheFontsId() throws Exception {
        Poll.until(() -> FontsMapper.getInstance().getAllFontNames().contains("Handwriting (Light)"));
        assertEquals("Asha Perera", syncedProfile().getName());
        Poll.until(() -> settings.getUserPreferencesFetchedFromServer().get());
        assertTrue(settings.getUserPreferencesFetchedFromServer().get());
        // The keyboard, brought up afterwards, has them: the emoji row off, the font by its name.
        keyboard = new ChatFieldKeyboard().service;
        assertFalse(Settings.getInstance().isEmojiBarEnabled());
        assertEquals("Handwriting (Light)", FontsMapper.getInstance().getCurrentFont());

        // The next sync pushes each pulled value as it came, the font by its id.
        syncNow();
        JSONObject pulled = new JSONObject(PULLED), pushed = new JSONObject(
                Uri.parse("?" + take("/v4/users/storeUserPreferences").getBody().readUtf8()).getQueryParameter("keyboardPreferences"));
        for (Iterator<String> keys = pulled.keys(); keys.hasNext(); ) {
            String key = keys.next();
            assertEquals(key, pulled.get(key), pushed.get(key));
        }
    }

    /** Job 21: the profile, opened for the signed-in account as the stats and heads screens and the keyboard open it. */
    @Test
    public void theSyncedProfileIsEditedAndSentWithTheUsersToken() throws Exception {
        syncedProfile();
        Intent edit = new Intent(BobbleApp.getInstance(), EditProfileActivity.class)
                .putExtra("cloudAccountId", (Serializable) settings.cloudAccountId().get());
        EditProfileActivity screen = Robolectric.buildActivity(EditProfileActivity.class, edit).setup().get();
        EditText name = screen.findViewById(R.id.profileName);
        assertEquals("Asha Perera", name.getText().toString());
        name.setText("Asha P");
        screen.findViewById(R.id.profileSave).performClick();

        RecordedRequest sent = take("/v4/users/updateProfileDetails");
        assertEquals("Bearer token-1", sent.getHeader("Authorization"));
        assertTrue(bodyOf(sent).contains("name=Asha P"));
        Poll.until(() -> UserProfileRepository.findById(77).getProfileSendStatus() == AppConstants2.SendStatus.SENT.ordinal());
        assertEquals(AppConstants2.SendStatus.SENT.ordinal(), (int) UserProfileRepository.findById(77).getProfileSendStatus());
    }
}

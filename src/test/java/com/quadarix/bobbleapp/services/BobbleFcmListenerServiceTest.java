/*
 * Tests the push-message service under Robolectric against one local server shared by the whole
 * class, which answers only the token endpoint. push() builds a data message, delivers it to a
 * freshly set-up service, and returns the notification manager's shadow so that tests can watch
 * what gets posted. One test covers the token: it is sent when the privacy policy is accepted, and
 * the stored flag is then set. The other two check what a pushed message shows, and that nothing
 * is shown while notifications are switched off.
 */
package com.quadarix.bobbleapp.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.Poll;
import com.quadarix.bobbleapp.database.Preference2;
import com.quadarix.bobbleapp.database.repository.PreferencesRepository;
import com.quadarix.bobbleapp.network.RedirectedServer;
import com.quadarix.bobbleapp.util.ShareUtils2;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A pushed message becomes a notification. Its picture comes from the app's server, which here has none, so the
 * picture fails and the notification is shown with its text alone. The messaging token reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class BobbleFcmListenerServiceTest {

    /**
     * The lambda picks each response by request path. Paths starting with /v4/users/fcmToken get
     * an empty JSON object, and every other path, the picture's fetch included, gets a 404.
     */
    @ClassRule
    public static final RedirectedServer server = new RedirectedServer(path -> path.startsWith("/v4/users/fcmToken")
            ? new MockResponse().setBody("{}") : new MockResponse().setResponseCode(404));

    @After
    public void tearDown() throws Exception {
        // Runs after every test in the class, whether the test passed or failed.
        AppTeardown.dropStoppedLoggers();
    }

    private static ShadowNotificationManager push() throws Exception {
        // The short message carries bold tags, and the test below expects the title without them.
        // The other data keys feed the body, the picture and the landing screen.
        RemoteMessage message = new RemoteMessage.Builder("app@fcm.example")
                .addData("category", "side_bar_notification")
                .addData("shortMessage", "New <b>stickers</b>")
                .addData("longMessage", "Open the keyboard to try them")
                .addData("imageUrl", "https://cdn.appvendor.example/push/stickers.png")
                .addData("screenName", "sticker_store")
                .build();
        // setupService runs the service's onCreate before the message arrives, as the system
        // would.
        Robolectric.setupService(BobbleFcmListenerService.class).onMessageReceived(message);
        // The shadow records each notification posted, so callers can poll its size and look
        // notifications up by id.
        return shadowOf((NotificationManager) BobbleApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Usual on a first start: the token comes before the privacy policy is accepted, and is sent on acceptance. */
    @Test
    public void aTokenThatCameBeforeThePrivacyPolicyIsSentOnceThePolicyIsAccepted() throws Exception {
        // The token arrives first, and accepting the policy afterwards is what triggers the send.
        Robolectric.setupService(BobbleFcmListenerService.class).onNewToken("token-7");
        ShareUtils2.onPrivacyPolicyAccepted("Application Privacy Policy Popup", null);

        // Other requests may reach the server first, so requests are skipped until one hits the
        // token path. A null ends the loop and fails the assert below.
        RecordedRequest sent = server.takeRequest();
        while (sent != null && !sent.getPath().startsWith("/v4/users/fcmToken")) sent = server.takeRequest();
        // The body is read as text, and the token must appear in it as the form field
        // fcmToken=token-7.
        assertTrue(sent != null && sent.getBody().readUtf8().contains("fcmToken=token-7"));
        // The sent flag is set only after the server's answer comes back, so it is polled before
        // the assert.
        Poll.until(() -> BobbleApp.getInstance().getSettings().getFcmTokenSentToServer().get());
        assertTrue(BobbleApp.getInstance().getSettings().getFcmTokenSentToServer().get());
    }

    @Test
    public void aPushedMessageIsShownWithItsTextWhenItsPictureCannotBeFetched() throws Exception {
        ShadowNotificationManager manager = push();
        // The notification is posted only after the picture's fetch has failed, so the test polls
        // until one is up.
        Poll.until(() -> manager.size() > 0);
        Notification shown = manager.getNotification(9006);
        // The bold markup is stripped: "New <b>stickers</b>" becomes the title "New stickers".
        assertEquals("New stickers", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Open the keyboard to try them", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The 404 leaves the notification with no big picture, only its text.
        assertNull(shown.extras.get(Notification.EXTRA_PICTURE));
        // The message's screenName travels on the content intent as its "landing" extra.
        assertEquals("sticker_store", shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("landing"));
    }

    @Test
    public void noNotificationIsShownWhileTheUserHasTurnedThemOff() throws Exception {
        // The switch is stored as the text "false" or "true" in a preference row read through the
        // repository.
        Preference2 preference = PreferencesRepository.getPreference(BobbleApp.getInstance(), "notification_on_off");
        preference.setValue("false");
        PreferencesRepository.savePreference(preference);
        try {
            ShadowNotificationManager manager = push();
            // A notification would be up within five seconds: the picture's fetch fails at once.
            for (int i = 0; i < 50 && manager.size() == 0; i++) {
                Thread.sleep(100);
                shadowOf(android.os.Looper.getMainLooper()).idle();
            }
            assertTrue(manager.getAllNotifications().isEmpty());
        } finally {
            // The greenDAO database outlives the test's app: leave the seeded value for the next test.
            preference.setValue("true");
            // Restoring in finally keeps the value right even when the assert above fails.
            PreferencesRepository.savePreference(preference);
        }
    }
}

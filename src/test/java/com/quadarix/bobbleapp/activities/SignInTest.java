/*
 * Robolectric tests drive the login screen and the phone-number screen against a mock server
 * shared by the class. openPhoneSignIn builds the login, checks that it started the phone screen
 * for a result, keeps that request and builds the phone screen from it. The tests queue server
 * responses, type a number with send and wait with Poll for the screen to react. They then check
 * the requests the server got, the stored settings, toasts and the results passed between the
 * screens.
 */
package com.quadarix.bobbleapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.Poll;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.network.RedirectedServer;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Sign-in: with no Truecaller, the login screen opens the phone-number path, which signs in against the app's server. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * One server serves the whole class: each test queues its own responses, which are served in
     * order, and takeRequest returns requests in the order they came in.
     */
    @ClassRule
    public static final RedirectedServer server = new RedirectedServer();

    @After
    public void tearDown() throws Exception {
        AppTeardown.dropStoppedLoggers();
    }

    private ActivityController<KBLoginActivity> login;
    private Intent phoneRequest;

    /**
     * With no third-party sign-in set up, the login starts the phone screen for a result right
     * away with country code "94"; the request is kept so the phone screen's result can be handed
     * back to the login.
     */
    private EnterMobileNumberActivity openPhoneSignIn() {
        login = Robolectric.buildActivity(KBLoginActivity.class).setup();
        ShadowActivity.IntentForResult next = shadowOf(login.get()).getNextStartedActivityForResult();
        assertEquals(EnterMobileNumberActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals("94", next.intent.getStringExtra("countryCode"));
        phoneRequest = next.intent;
        return Robolectric.buildActivity(EnterMobileNumberActivity.class, next.intent).setup().get();
    }

    private static void send(Activity screen, String number) {
        ((EditText) screen.findViewById(R.id.mobileNumber)).setText(number);
        screen.findViewById(R.id.sendCode).performClick();
    }

    @Test
    public void aPhoneNumberAndTheTextedCodeSignTheUserInAndCloseTheLogin() throws Exception {
        EnterMobileNumberActivity phone = openPhoneSignIn();
        // The first response answers the code request and the second answers the login, carrying
        // the access token that must be stored afterwards.
        server.enqueue(new MockResponse().setBody("{}"));
        server.enqueue(new MockResponse().setBody("{\"accessToken\":\"token-9\"}"));

        send(phone, "771234567");
        View codeView = phone.findViewById(R.id.verificationCode);
        // The requests run off the main thread, so the test polls until the code field shows
        // rather than draining the looper once.
        Poll.until(() -> codeView.getVisibility() == View.VISIBLE);
        RecordedRequest codeRequest = server.takeRequest();
        assertEquals("/v4/users/verificationCode", codeRequest.getPath());
        String body = codeRequest.getBody().readUtf8();
        // The body is form-encoded, so the number and the country code appear as name=value pairs.
        assertTrue(body, body.contains("phoneNumber=771234567") && body.contains("countryCode=94"));
        assertEquals(View.VISIBLE, phone.findViewById(R.id.verifyCode).getVisibility());

        ((EditText) codeView).setText("4321");
        phone.findViewById(R.id.verifyCode).performClick();
        Poll.until(phone::isFinishing);
        RecordedRequest signIn = server.takeRequest();
        assertEquals("/v4/users/login/phone", signIn.getPath());
        assertTrue(signIn.getBody().readUtf8().contains("verificationCode=4321"));
        assertTrue(BobbleApp.getInstance().getSettings().loggedIn().get());
        assertEquals("token-9", BobbleApp.getInstance().getSettings().accessToken().get());

        assertEquals(Activity.RESULT_OK, shadowOf(phone).getResultCode());
        // Robolectric does not pass results between activities by itself, so the phone screen's
        // RESULT_OK is handed to the login here, and that makes the login finish.
        shadowOf(login.get()).receiveResult(phoneRequest, Activity.RESULT_OK, shadowOf(phone).getResultIntent());
        assertTrue(login.get().isFinishing());
    }

    @Test
    public void aTruecallerThatCannotSignTheUserInSaysSoAndOpensThePhoneSignIn() {
        PackageInfo truecaller = new PackageInfo();
        truecaller.packageName = "com.truecaller";
        truecaller.applicationInfo = new ApplicationInfo();
        truecaller.applicationInfo.packageName = "com.truecaller";
        // Installing this package and turning its login flag on sends the login down the
        // third-party path, which cannot finish here, so it shows its default error toast and
        // falls back to the phone screen.
        shadowOf(BobbleApp.getInstance().getPackageManager()).installPackage(truecaller);
        BobbleApp.getInstance().getSettings().truecallerLoginEnabled().put(true);

        login = Robolectric.buildActivity(KBLoginActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(login.get().getString(R.string.trueCallerLoginDefaultError), ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult next = shadowOf(login.get()).getNextStartedActivityForResult();
        assertEquals(EnterMobileNumberActivity.class.getName(), next.intent.getComponent().getClassName());
    }

    @Test
    public void anEmptyNumberIsRefusedWithoutAskingTheServer() throws Exception {
        EnterMobileNumberActivity phone = openPhoneSignIn();
        int asked = server.getRequestCount();

        // A number of only spaces counts as empty: it is refused with the invalid-number toast,
        // the request count does not change and the code field stays gone.
        send(phone, "  ");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(phone.getString(R.string.cloud_sync_verification_message_invalid_phone_number), ShadowToast.getTextOfLatestToast());
        assertEquals(asked, server.getRequestCount());
        assertEquals(View.GONE, phone.findViewById(R.id.verificationCode).getVisibility());
    }

    @Test
    public void aNumberTheServerRefusesIsShownAsInvalidAndTheCodeIsNotAskedFor() throws Exception {
        EnterMobileNumberActivity phone = openPhoneSignIn();
        // A 400 reply with error code invalidPhoneNumber shows the same toast as an empty number,
        // while the code field stays hidden and the screen stays open for another try.
        server.enqueue(new MockResponse().setResponseCode(400).setBody("{\"errorCode\":\"invalidPhoneNumber\"}"));
        String invalid = phone.getString(R.string.cloud_sync_verification_message_invalid_phone_number);

        send(phone, "12");
        Poll.until(() -> invalid.equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(invalid, ShadowToast.getTextOfLatestToast());
        assertEquals("/v4/users/verificationCode", server.takeRequest().getPath());
        assertEquals(View.GONE, phone.findViewById(R.id.verificationCode).getVisibility());
        assertTrue(!phone.isFinishing());
    }
}

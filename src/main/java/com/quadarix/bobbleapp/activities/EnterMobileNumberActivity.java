/*
 * Runs a two-step sign-in: Send code checks that the number isn't empty and requests a code, and
 * its callback reveals the code field and the Verify button. Verify sends the country code, number
 * and code, and its callback marks the user logged in, posts "loginSuccessful" and closes.
 * Refusals come back as string events on EventBus, which the screen only receives between onStart
 * and onStop.
 */
package com.quadarix.bobbleapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.network.ApiRequests;
import com.quadarix.bobbleapp.util.StringUtils2;
import com.quadarix.bobbleapp.util.ToastHelper;

import de.greenrobot.event.EventBus;

/**
 * Phone-number sign-in, started by KBLoginActivity: the number (with the "countryCode" extra) gets
 * a texted code, and the code signs the user in. Skip and a finished sign-in both return
 * "shouldSkip", so the login screen closes; Back cancels.
 */
public class EnterMobileNumberActivity extends BobbleBaseActivity {

    private String countryCode;
    private EditText numberView;
    private EditText codeView;
    private View verifyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_mobile_number);
        // May be null when the caller passes no country code; it goes unchanged into both
        // requests.
        countryCode = getIntent().getStringExtra("countryCode");
        numberView = findViewById(R.id.mobileNumber);
        codeView = findViewById(R.id.verificationCode);
        verifyButton = findViewById(R.id.verifyCode);
        findViewById(R.id.sendCode).setOnClickListener(v -> {
            String number = numberView.getText().toString().trim();
            // Only emptiness is checked here; any other problem with the number comes back as an
            // event.
            if (StringUtils2.isEmpty(number)) {
                ToastHelper.getInstance().showToast(R.string.cloud_sync_verification_message_invalid_phone_number);
                return;
            }
            ApiRequests.generateVerificationCode(getApplicationContext(), countryCode, number, this::showCodeEntry);
        });
        // The number is read again at tap time, so editing it after the code was sent verifies the
        // edited number.
        verifyButton.setOnClickListener(v -> ApiRequests.verifyCode(getApplicationContext(), countryCode,
                numberView.getText().toString().trim(), codeView.getText().toString().trim(), this::onSignedIn));
        // Skip returns the same result as a finished sign-in, so the caller cannot tell the two
        // apart.
        findViewById(R.id.skipLogin).setOnClickListener(v -> close());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Events posted while the screen is stopped are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /** Refusals from ErrorResponseParseUtil; the send and verify steps stay open for a retry. */
    public void onEventMainThread(String event) {
        // Strings that match no branch, including the "loginSuccessful" this screen posts itself,
        // show nothing.
        if (event.equals("invalidPhoneNumber")) {
            ToastHelper.getInstance().showToast(R.string.cloud_sync_verification_message_invalid_phone_number);
        } else if (event.equals("invalidCountryCode")) {
            ToastHelper.getInstance().showToast(R.string.cloud_sync_verification_message_invalid_country_code);
        } else if (event.equals("messageSendingFailed")) {
            ToastHelper.getInstance().showToast(R.string.cloud_sync_verification_message_sending_failed);
        } else if (event.startsWith("errorFrom") || event.equals("invalidVerificationCode")
                || event.equals("regenerateVerificationCode") || event.equals("deviceIsNotRegistered")) {
            // Several distinct refusals share this one generic message.
            ToastHelper.getInstance().showToast(R.string.cloud_sync_verification_some_error_occured);
        }
    }

    private void showCodeEntry() {
        codeView.setVisibility(View.VISIBLE);
        verifyButton.setVisibility(View.VISIBLE);
    }

    private void onSignedIn() {
        // The flag is written before the event is posted, so subscribers handling
        // "loginSuccessful" already find the user logged in.
        BobbleApp.getInstance().getSettings().userLoggedIn().put(true);
        EventBus.getDefault().post("loginSuccessful");
        close();
    }

    private void close() {
        setResult(Activity.RESULT_OK, new Intent().putExtra("shouldSkip", true));
        finish();
    }
}

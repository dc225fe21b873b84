/*
 * Runs a phone login started from the keyboard. If the Truecaller app is installed and that login
 * is enabled in settings, it asks for the user's Truecaller profile. Otherwise, or on failure, it
 * opens the mobile-number screen for a result. A shared profile must carry the random nonce made
 * for this request before it is sent to the server. The two onEventMainThread methods handle what
 * comes back: a TrueProfile means success, a String is an error code. On success the login is
 * recorded, cloud sync is enabled and may start, and "loginSuccessful" is posted. Every destroy
 * broadcasts an open-keyboard action.
 */
package com.quadarix.bobbleapp.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.adtracking.LoginAnalytics;
import com.quadarix.bobbleapp.analytics.EventTracker;
import com.quadarix.bobbleapp.database.Preference2;
import com.quadarix.bobbleapp.database.repository.PreferencesRepository;
import com.quadarix.bobbleapp.network.ApiRequests;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.services.CloudSyncService;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.Logger;
import com.quadarix.bobbleapp.util.NetworkInfoHelper;
import com.quadarix.bobbleapp.util.ToastHelper;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.truecaller.android.sdk.ITrueCallback;
import com.truecaller.android.sdk.TrueClient;
import com.truecaller.android.sdk.TrueError;
import com.truecaller.android.sdk.TrueProfile;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import java.math.BigInteger;
import java.security.SecureRandom;

public class KBLoginActivity extends BobbleBaseActivity implements ITrueCallback {


    /**
     * Null unless the Truecaller path was taken. onActivityResult uses that to tell whether a
     * result belongs to the Truecaller client.
     */
    private TrueClient trueClient;
    private Context activityContext;
    private AppPreferences2 preferences;
    private ProgressDialog progressDialog;
    /**
     * Read from the "landingSource" extra. When present, it is passed to the login analytics
     * logger.
     */
    private String landingSource;
    /**
     * A fresh random value is set on the client before the profile request. onSuccesProfileShared
     * rejects any profile whose nonce is different.
     */
    private String requestNonce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Portrait is locked only below Android O (API 26).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        activityContext = this;
        progressDialog = new ProgressDialog(this);

        Intent intent = getIntent();
        if (intent != null) {
            landingSource = intent.getStringExtra("landingSource");
        }


        preferences = BobbleApp.getInstance().getSettings();
        // Both checks must pass. If either fails, the mobile-number screen opens straight away.
        if (isTruecallerInstalled() && preferences.truecallerLoginEnabled().get()) {
            try {
                trueClient = new TrueClient(this, this);
                // The nonce is made and set on the client before the profile is requested, so the
                // profile that comes back can be matched to this request.
                requestNonce = generateRequestNonce();
                trueClient.setReqNonce(requestNonce);
                if (trueClient != null) {
                    EventTracker.getInstance().logEventAt("Bobble login screen", "Truecaller Login", "truecaller_button_tapped", "truecaller_button_tapped", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
                    trueClient.getTruecallerUserProfile(KBLoginActivity.this);
                }
            } catch (Exception e) {
            }
            EventTracker.getInstance().logEventAt("Bobble login screen", "Truecaller Login", "truecaller_flow_present", "truecaller_flow_present", System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
        } else {
            startMobileNumberLogin();
        }

        if (landingSource != null) {
            LoginAnalytics.LoginAnalyticsLogger.setLandingSource(landingSource);
        }
    }

    @Override
    protected void onStart() {
        // Registering in onStart and unregistering in onStop means server results are handled only
        // while the screen is visible.
        EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            Logger.log("TRDebugging", "Result Code : " + resultCode);

            // The Truecaller client sees each result first. If it takes the result, only a cancel
            // closes the screen; other outcomes arrive through the ITrueCallback methods.
            if (trueClient != null && trueClient.onActivityResult(requestCode, resultCode, data)) {
                //True Login callback
                if (resultCode == Activity.RESULT_CANCELED) {
                    finish();
                }
                return;
            } else if (requestCode == 2000) {
                //Result code received from mobile login activity
                if (resultCode == Activity.RESULT_CANCELED) {
                    finish();
                } else if (data.hasExtra("shouldSkip") && data.getBooleanExtra("shouldSkip", false)) {
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This broadcast is sent on every destroy, whatever the login outcome. It copies the
        // caller's field_id (default -1) and source.
        Intent openKeyabord = new Intent();
        openKeyabord.setAction("com.quadarix.bobbleapp.Action.openKeyboard");
        if (getIntent() != null) {
            openKeyabord.putExtra("field_id", getIntent().getIntExtra("field_id", -1));
            openKeyabord.putExtra("source", getIntent().getStringExtra("source"));
        }
        activityContext.sendBroadcast(openKeyabord);
    }

    @Override
    public void onSuccesProfileShared(TrueProfile trueProfile) {
        Logger.log("KBLoginActivity", trueProfile.phoneNumber);
        // A profile with a missing or different nonce is not sent to the server. The user falls
        // back to mobile-number login instead.
        if (requestNonce == null || !requestNonce.equals(trueProfile.requestNonce)) {
            startMobileNumberLogin();
            return;
        }
        try {
            // The dialog cannot be cancelled by the user; it is dismissed in
            // onEventMainThread(TrueProfile) or on a verification error.
            progressDialog.setMessage("Signing you in...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            // The signature, signature algorithm and payload go to the server with the phone
            // number, so the server can check them.
            ApiRequests.trueCallerLogin(trueProfile.signature, trueProfile.signatureAlgorithm, trueProfile.payload, trueProfile.phoneNumber, trueProfile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailureProfileShared(TrueError trueError) {
        try {
            JSONObject tcFailObject = new JSONObject();
            tcFailObject.put("status", "fail");
            tcFailObject.put("responseCode", String.valueOf(trueError.getErrorType()));
            EventTracker.getInstance().logEventAt("Bobble login screen", "Truecaller Login", "truecaller_login_response", tcFailObject.toString(), System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);

            // Only error types 1 and 2 show a toast. Every failure type falls back to
            // mobile-number login.
            if (trueError.getErrorType() == 1 || trueError.getErrorType() == 2) {
                ToastHelper.getInstance().showToast(R.string.trueCallerLoginDefaultError);
            }
            startMobileNumberLogin();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void startMobileNumberLogin() {
        Intent mobileNumberIntent = new Intent(activityContext, EnterMobileNumberActivity.class);
        mobileNumberIntent.putExtra("countryCode", "94");
        mobileNumberIntent.putExtra("isFromKeyboard", true);
        if (getIntent() != null) {
            // field_id and source are copied from this screen's intent. Request code 2000 is what
            // onActivityResult matches.
            mobileNumberIntent.putExtra("field_id", getIntent().getIntExtra("field_id", -1));
            mobileNumberIntent.putExtra("source", getIntent().getStringExtra("source"));
        }
        startActivityForResult(mobileNumberIntent, 2000);
    }

    public void onEventMainThread(TrueProfile success) {
        Log.d("TrueProfieMillGayi", "" + success.phoneNumber);
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            JSONObject tcSuccessObject = new JSONObject();
            tcSuccessObject.put("status", "success");
            tcSuccessObject.put("responseCode", success.phoneNumber);
            EventTracker.getInstance().logEventAt("Bobble login screen", "Truecaller Login", "truecaller_login_response", tcSuccessObject.toString(), System.currentTimeMillis() / 1000, AppConstants2.Count.THREE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A stored start time that is non-zero and different from the current app start time
        // resets the stored login credentials; the new start time is saved afterwards. For
        // example, a stored 0 never triggers a reset, and a second login in the same app run keeps
        // the credentials.
        if (preferences.loginStartTime().get() != 0 && !preferences.loginStartTime().get().equals(BobbleApp.startTime)) {
            Logger.log("KBLoginActivity", "phoneNumber inside");
            BobbleCoreSDK.INSTANCE.resetLoginCredentials();
        }
        preferences.loginStartTime().put(BobbleApp.startTime);

        Preference2 preference2;
        // The cloud-sync preference is switched to "true" only if the row already exists. A
        // missing preference is not created.
        preference2 = PreferencesRepository.getPreference(activityContext, "enable_cloud_sync");
        if (preference2 != null) {
            preference2.setValue("true");
            PreferencesRepository.savePreference(preference2);
        }

        preferences.userLoggedIn().put(true);
        syncCloudIfNeeded();

        // "loginSuccessful" is posted before finishing. Finishing then triggers the open-keyboard
        // broadcast in onDestroy.
        EventBus.getDefault().post("loginSuccessful");
        finish();
    }

    public void onEventMainThread(String event) {
        try {
            // Only the Truecaller verification error dismisses the progress dialog. Codes that
            // match no branch are ignored.
            if (event.equals("errorFromTrueCallerVerification")) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                ToastHelper.getInstance().showToast(R.string.trueCallerLoginDefaultError);

            } else if (event.equals("messageSendingFailed")) {
                ToastHelper.getInstance().showToast(R.string.cloud_sync_verification_message_sending_failed);

            } else if (event.equals("invalidCountryCode")) {
                ToastHelper.getInstance().showToast(R.string.cloud_sync_verification_message_invalid_country_code);

            } else if (event.equals("invalidPhoneNumber")) {
                ToastHelper.getInstance().showToast(R.string.cloud_sync_verification_message_invalid_phone_number);
            } else if (event.equals("deviceIsNotRegistered") || event.contains("errorFromGenerateVerification")) {
                preferences.deviceRegistrationRequired().put(true);
                if (!NetworkInfoHelper.isNetworkConnected(activityContext)) {
                    ToastHelper.getInstance().showToast(activityContext.getResources().getString(R.string.no_internet_connection));
                } else {
                    if (event.equalsIgnoreCase("errorFromGenerateVerification:unknownError:0"))
                        ToastHelper.getInstance().showToast(activityContext.getResources().getString(R.string.zero_internet_connnection));
                    else
                        ToastHelper.getInstance().showToast(activityContext.getResources().getString(R.string.cloud_sync_verification_some_error_occured));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String generateRequestNonce() {
        // 130 random bits written in base 32, at 5 bits per digit, give at most 26 characters.
        return new BigInteger(130, new SecureRandom()).toString(32);
    }

    private boolean isTruecallerInstalled() {
        try {
            // getApplicationInfo throws NameNotFoundException when the package is absent. That
            // exception is caught and the method returns false.
            ApplicationInfo info = getPackageManager().getApplicationInfo("com.truecaller", 0);
            if (info != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        return false;
    }

    private void syncCloudIfNeeded() {
        try {
            Preference2 preference2 = PreferencesRepository.getPreference(activityContext, "enable_cloud_sync");
            if (preference2 != null && preference2.getValue().equals("true") && NetworkInfoHelper.isNetworkConnected(activityContext)) {
                // A sync starts at most once a minute. If the last sync was 30 s ago, 30000 ≤
                // 60000, so it is skipped. If it was 90 s ago, the sync time is updated first and
                // then the service starts.
                if ((System.currentTimeMillis() - preferences.lastCloudSyncTime().get()) > 1 * 60 * 1000) {
                    preferences.lastCloudSyncTime().put(System.currentTimeMillis());
                    Intent syncIntent = new Intent(activityContext, CloudSyncService.class);
                    CloudSyncService.startSync(activityContext, syncIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

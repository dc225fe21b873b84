/*
 * Implements CrossAppInterface as the host side for SDK tests. Every server address the SDK asks
 * for returns the one URL given to the constructor, so SDK requests go to a test server. Other
 * answers are fixed values or empty bodies, and the parameter builder adds nothing to a request.
 */
package com.quadarix.bobblesdk;

import android.content.Intent;

import com.androidnetworking.error.ANError;
import com.google.gson.Gson;
import com.quadarix.bobblesdk.core.builders.ApiParamsBuilder;
import com.quadarix.bobblesdk.core.interfaces.CrossAppInterface;
import com.quadarix.bobblesdk.core.pojo.UserCredentials;

import java.util.HashMap;

import okhttp3.OkHttpClient;

/**
 * The host app's side of the SDK for tests: what the app's bridge hands the SDK, with its server
 * at the given URL.
 */
public class TestHost implements CrossAppInterface {

    /**
     * Returned as the bobblification URL, the base URL and the base URL without version.
     */
    private final String serverUrl;
    /**
     * One OkHttpClient per host, returned on every call to getOkHttpClient.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();

    public TestHost(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    @Override public void performVibration() { }
    @Override public void logException(String tag, Throwable exception) { }
    /**
     * There is no advertising id, ad tracking is reported as limited, and there are no login
     * credentials, so the SDK sees no signed-in user.
     */
    @Override public String getAdvertisingId() { return ""; }
    @Override public boolean isLimitAdTrackingEnabled() { return true; }
    @Override public UserCredentials getLoginCredentials() { return null; }
    @Override public String getActiveLanguageLocale() { return "en"; }
    /**
     * The host version the SDK sees is always 1.
     */
    @Override public int getVersion() { return 1; }
    @Override public OkHttpClient getOkHttpClient() { return client; }
    @Override public void handleGeneralANErrorResponse(ANError anError, String reference) { }
    @Override public String getSessionId(boolean isKeyboardView) { return "session"; }
    @Override public String getCurrentPackageName(boolean isKeyboardView) { return "test.app"; }
    @Override public void sendOpenKeyboardIntent(Intent sourceIntent) { }
    @Override public void modifyActivityIntentForKeyboard(Intent intent, Integer deepLink) { }
    @Override public String bobblificationUrl() { return serverUrl; }
    /**
     * Returns the text unchanged.
     */
    @Override public String getBasicFont(String otfText) { return otfText; }
    @Override public String getAppInviteLink() { return ""; }
    @Override public String getAppName() { return "Test"; }
    @Override public String baseUrlWithoutVersion() { return serverUrl; }
    @Override public String baseUrl() { return serverUrl; }
    @Override public boolean canLogEvents() { return false; }
    @Override public void logEvents(String eventType, String eventAction, String screenAt, String data, boolean logMultiple) { }
    /**
     * Runs the task at once on the caller's thread, so work handed to it has finished when the
     * call returns.
     */
    @Override public void runInBootAwareMode(Runnable runnable) { runnable.run(); }
    @Override public Gson getGson() { return gson; }

    /**
     * Returns a new builder on each call; every populate method leaves the map untouched, so
     * requests carry no device, client, version, location, campaign or ad parameters.
     */
    @Override
    public ApiParamsBuilder getApiParamsBuilder() {
        return new ApiParamsBuilder() {
            @Override public void populateDeviceIdParams(HashMap<String, String> map, String key) { }
            @Override public void populateClientIdParams(HashMap<String, String> map, String key) { }
            @Override public void populateVersionParams(HashMap<String, String> map) { }
            @Override public void populateGeoLocationParams(HashMap<String, String> map) { }
            @Override public void populateLocationV2Params(HashMap<String, String> map) { }
            @Override public void populateUtmCampaignParams(HashMap<String, String> map) { }
            @Override public void populateDeviceManufacturer(HashMap<String, String> map) { }
            @Override public void populateGPSCoordinates(HashMap<String, String> map) { }
            @Override public void populateAdvertisementId(HashMap<String, String> map) { }
            @Override public void populateLimitAdTracking(HashMap<String, String> map) { }
        };
    }
}

/*
 * Turns networking-library errors into log lines, EventBus notifications and side effects for the
 * verification and general API flows. Each handler branches on the HTTP error code, parses the
 * error body as JSON to read an "errorCode" (and, in the common handler, an "error" description),
 * and maps known codes to string or EventRecord events that screens listen for. Some codes trigger
 * follow-up requests first, such as re-registering the device or generating a new access token.
 * Unparseable bodies and code 0 fall back to a generic event built from the numeric code.
 */
package com.quadarix.bobbleapp.network;

import android.content.Context;

import com.androidnetworking.error.ANError;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.analytics.EventTracker;
import com.quadarix.bobbleapp.analytics2.EventRecord;
import com.quadarix.bobbleapp.database.Preference2;
import com.quadarix.bobbleapp.database.repository.PreferencesRepository;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.Logger;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class ErrorResponseParseUtil {
    /**
     * Logs the code, body and detail when a nonzero code is present, otherwise only the detail;
     * the catch stops a logging failure from reaching the caller's error path.
     */
    public static void logError(ANError error, String methodName){
        try {
            if (error != null){
                if(error.getErrorCode()!=0) {
                    Logger.log("ErrorResponseParseUtil", methodName + " onError errorCode : " + error.getErrorCode());
                    Logger.log("ErrorResponseParseUtil", methodName + " onError errorBody : " + error.getErrorBody());
                    Logger.log("ErrorResponseParseUtil", methodName + " onError errorDetail : " + error.getErrorDetail());
                } else {
                    Logger.log("ErrorResponseParseUtil", methodName + " onError errorDetail : " + error.getErrorDetail());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Maps a failed code-generation request to one event per known errorCode; callers pass the
     * settings object so the rate-limit case can store its cool-down time.
     */
    public static void handleGenerateCodeErrorResponse(Context context,ANError error, AppPreferences2 preferences){
        if (error != null){
            // An error code of 0 means no response came back from the server
            if(error.getErrorCode()!=0) {
                Logger.log("ErrorResponseParseUtil", "handleGenerateCodeErrorResponse errorResponseFromServer :" + error.getErrorBody());
                try {
                    {
                    // A body that is not JSON or lacks "errorCode" throws here and drops to the
                    // catch, where the event is chosen from the HTTP code instead.
                    JSONObject errorObject = new JSONObject(error.getErrorBody());
                    String errorCode = errorObject.getString("errorCode");

                        if (errorCode.equals("invalidPhoneNumber")) {
                            EventBus.getDefault().post("invalidPhoneNumber");
                        } else if (errorCode.equals("phoneNumberAlreadyInUse")) {
                            EventBus.getDefault().post("phoneNumberAlreadyInUse");
                        } else if (errorCode.equals("messageSendingFailed")) {
                            EventBus.getDefault().post("messageSendingFailed");
                        } else if (errorCode.equals("invalidCountryCode")) {
                            EventBus.getDefault().post("invalidCountryCode");
                        } else if (errorCode.equals("limitReached")) {
                            // The server's waitTime is in seconds and is stored as an absolute
                            // epoch-millisecond deadline: with waitTime 30 and now at 1,000,000
                            // ms, 1,030,000 is saved before listeners are told.
                            long waitTime = errorObject.getLong("waitTime");
                            long waitTimeStamp = System.currentTimeMillis() + (waitTime * 1000);
                            preferences.generateCodeWaitUntil().put(waitTimeStamp);
                            EventBus.getDefault().post("limitReached");
                        } else if (errorCode.equals("deviceIsNotRegistered")) {
                            // Re-registration is started before the event is posted, so listeners
                            // are notified while that request is still running.
                            ApiRequests.registerUser(context,false,null,false,true);
                            EventBus.getDefault().post("deviceIsNotRegistered");
                        } else {
                            if (errorCode == null) {
                                errorCode = "";
                            }
                            // Unrecognised codes are forwarded verbatim after a colon, e.g.
                            // "errorFromGenerateVerification:someCode", so listeners can still
                            // tell them apart.
                            EventBus.getDefault().post("errorFromGenerateVerification:" + errorCode);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any 5xx code is chosen by the first digit of its decimal text, so 503 yields
                    // "errorFromGenerateVerification:serverError:503"; every other code gets the
                    // bare event name with no suffix.
                    if (String.valueOf(error.getErrorCode()).startsWith("5")) {
                        EventBus.getDefault().post("errorFromGenerateVerification:serverError:" + String.valueOf(error.getErrorCode()));
                    } else {
                        EventBus.getDefault().post("errorFromGenerateVerification");
                    }
                }
            }else {
                Logger.log("ErrorResponseParseUtil", "handleGenerateCodeErrorResponse errorResponseOther :" + error.getErrorDetail());
                // Here the suffix is always ":unknownError:0", since this branch is only reached
                // when the code is 0.
                EventBus.getDefault().post("errorFromGenerateVerification:unknownError:" + String.valueOf(error.getErrorCode()));
            }
        }
    }

    /**
     * Same structure as the generation handler, but for the code-verification step; no preference
     * is written here, and both fallbacks carry the numeric code.
     */
    public static void handleVerifyCodeErrorResponse(Context context,ANError error, AppPreferences2 preferences){
        if (error != null){
            if(error.getErrorCode()!=0) {
                Logger.log("ErrorResponseParseUtil", "handleVerifyCodeErrorResponse errorResponseFromServer :" + error.getErrorBody());
                try {
                    try {
                        JSONObject errorObject = new JSONObject(error.getErrorBody());
                        String errorCode = errorObject.getString("errorCode");
                        // Unlike the generation handler, an invalid phone number or country code
                        // here both collapse into the plain "errorFromCodeVerification" event.
                        if (errorCode.equals("invalidPhoneNumber")) {
                            EventBus.getDefault().post("errorFromCodeVerification");
                        } else if (errorCode.equals("invalidVerificationCode")) {
                            EventBus.getDefault().post("invalidVerificationCode");
                        } else if (errorCode.equals("regenerateVerificationCode")) {
                            EventBus.getDefault().post("regenerateVerificationCode");
                        } else if (errorCode.equals("invalidCountryCode")) {
                            EventBus.getDefault().post("errorFromCodeVerification");
                        } else if (errorCode.equals("deviceIsNotRegistered")) {
                            ApiRequests.registerUser(context,false,null,false,true);
                            EventBus.getDefault().post("deviceIsNotRegistered");
                        } else {
                            if (errorCode == null) {
                                errorCode = "";
                            }
                            EventBus.getDefault().post("errorFromCodeVerification:" + errorCode);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A 5xx code such as 502 becomes
                        // "errorFromCodeVerification:serverError:502"; anything else, e.g. 404,
                        // becomes "errorFromCodeVerification:unknownError:404".
                        if (String.valueOf(error.getErrorCode()).startsWith("5")) {
                            EventBus.getDefault().post("errorFromCodeVerification:serverError:" + String.valueOf(error.getErrorCode()));
                        } else {
                            EventBus.getDefault().post("errorFromCodeVerification:unknownError:" + String.valueOf(error.getErrorCode()));
                        }
                    }
                } finally {
                }
            }else {
                Logger.log("ErrorResponseParseUtil", "handleVerifyCodeErrorResponse errorResponseOther :" + error.getErrorDetail());
                EventBus.getDefault().post("errorFromCodeVerification:unknownError:" + String.valueOf(error.getErrorCode()));
            }
        }
    }

    /**
     * Shared handler for the other API calls, keyed by apiType; it can reset the login state,
     * request a new token, and post per-API events for empty results or failures.
     */
    public static void handleCommonErrorResponse(ANError error,String apiType,Context context){
        logError(error,apiType);
        if (error != null) {
            if (error.getErrorCode() != 0) {
                Logger.log("ErrorResponseParseUtil", "handleCommonErrorResponse errorResponseFromServer " + apiType + " : " + error.getErrorBody());
                try {
                    AppPreferences2 preferences = BobbleApp.getInstance().getSettings();
                    JSONObject errorObject = new JSONObject(error.getErrorBody());
                    String errorCode = null;
                    String errorDescription = null;
                    // Each field is read in its own try, so a body carrying only "error" still
                    // reaches the access-token check and one carrying only "errorCode" still
                    // reaches the code checks.
                    try {
                        errorCode = errorObject.getString("errorCode");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (errorObject.has("error") && errorObject.getString("error") != null && errorObject.getString("error").length() != 0) {
                            errorDescription = errorObject.getString("error");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Returns right after starting re-registration, so no token refresh or
                    // apiType-specific event follows in this case.
                    if (errorCode != null && errorCode.equals("deviceIsNotRegistered")) {
                        ApiRequests.registerUser(context, false, null,false,true);
                        return;
                    }
                    // Token regeneration does not return, so the apiType-specific checks below
                    // still run for the same response.
                    if (errorDescription != null && errorDescription.equals("access_denied")) {
                        ApiRequests.generateAccessToken(context);
                    }

                    // Turns cloud sync off in the stored preferences and clears the logged-in
                    // flag, token and secret, then returns so no per-API event is posted.
                    if (errorCode != null && errorCode.equals("notAuthorized")) {
                        Preference2 enableSyncPreference2 = PreferencesRepository.getPreference(context, "enable_cloud_sync");
                        enableSyncPreference2.setValue("false");
                        PreferencesRepository.savePreference(enableSyncPreference2);
                        preferences.loggedIn().put(false);
                        preferences.loginToken().put("");
                        preferences.loginSecret().put("");
                        return;
                    }
                    if (errorCode != null && errorCode.equals("userNotVerified")) {
                        Preference2 enableSyncPreference2 = PreferencesRepository.getPreference(context, "enable_cloud_sync");
                        enableSyncPreference2.setValue("false");
                        PreferencesRepository.savePreference(enableSyncPreference2);
                        preferences.loggedIn().put(false);
                        preferences.loginToken().put("");
                        preferences.loginSecret().put("");
                        return;
                    }

                    // An empty-result code for sticker packs or animation packs is posted as an
                    // end-of-list event rather than treated as a failure.
                    if (apiType.equalsIgnoreCase("getNewStickerPacks") && errorCode != null && errorCode.equalsIgnoreCase("stickerCategoriesNotFound")) {
                        EventBus.getDefault().post("noMoreCategories");
                    }

                    if (apiType.equalsIgnoreCase("getBobbleAnimationPacks") && errorCode != null && errorCode.equalsIgnoreCase("bobbleAnimationPacksNotFound")) {
                        EventBus.getDefault().post("noMoreGifPacks");
                    }

                    if (apiType.equalsIgnoreCase("makeSingleStickerCategoryApiCall")) {
                        EventBus.getDefault().post("makeSingleStickerCategoryApiCallError");
                    }

                    // Matched with contains because apiType may carry an "auto_call" marker, which
                    // is passed on to EventRecord as "auto_call" or "manual_call"; the second
                    // argument is true only for the not-found code.
                    if (apiType.contains("makeTemplatesApiCall")) {
                        Logger.log("ErrorResponseParseUtil", "makeTemplatesApiCall manageError");
                        if (errorCode != null && errorCode.equalsIgnoreCase("templatesNotFound")) {
                            EventBus.getDefault().post(new EventRecord(false, true, apiType.contains("auto_call") ? "auto_call" : "manual_call", null, 0));
                        } else {
                            EventBus.getDefault().post(new EventRecord(false, false, apiType.contains("auto_call") ? "auto_call" : "manual_call", null, 0));
                        }
                    }
                } catch (Exception e) {
                    // A body that cannot be parsed as JSON, or a failure in any step above, ends
                    // in the same fallback events that a code of 0 produces.
                    e.printStackTrace();
                    handleExceptionError(apiType);
                }
            } else {
                Logger.log("ErrorResponseParseUtil", "handleVerifyCodeErrorResponse errorResponseOther " + apiType + " : " + error.getErrorDetail());
                handleExceptionError(apiType);
            }
        }
    }

    /**
     * Only template calls and "getNewStickerPacks" get a fallback event; for any other apiType
     * nothing is posted.
     */
    private static void handleExceptionError(String apiType){
        Logger.log("ErrorResponseParseUtil", "handleExceptionError");
        if (apiType.contains("makeTemplatesApiCall")){
            EventBus.getDefault().post(new EventRecord(false, false, apiType.contains("auto_call") ? "auto_call" : "manual_call", null, 0));
        } else if (apiType.equalsIgnoreCase("getNewStickerPacks")) {
            EventBus.getDefault().post("getNewStickerPacksNetworkError");
        }
    }

    /**
     * Records the failed login as an analytics event holding the code and body, timestamped in
     * seconds, and then notifies listeners.
     */
    public static void handleTrueCallerErrorResponse(ANError error) {
        JSONObject trueCallerInfo = new JSONObject();
        try {
            trueCallerInfo.put("status", "error");
            trueCallerInfo.put("errorCode", error.getErrorCode());
            trueCallerInfo.put("errorBody", error.getErrorBody());
            EventTracker.getInstance().logEventAt("Bobble login screen", "Truecaller Login",
                    "truecaller_login_response", trueCallerInfo.toString(), System.currentTimeMillis() / 1000L, AppConstants2.Count.THREE);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Placed after the try, so the failure event is posted even when building or logging the
        // analytics record throws.
        EventBus.getDefault().post("errorFromTrueCallerVerification");
    }
}

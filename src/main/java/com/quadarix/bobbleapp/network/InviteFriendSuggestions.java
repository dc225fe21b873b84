/*
 * Stores invite-friend suggestions from a server response and reports the outcome to a download
 * listener. The save method runs on a background executor: it reads the phone-contact and default
 * suggestion arrays, upserts one database row per entry through the parser, and passes the
 * collected invite ids to the repository's deleteByKeys. Listener callbacks are always sent
 * through the main-thread executor. A separate entry point handles request failures and requests a
 * new access token when the server reports "access_denied".
 */
package com.quadarix.bobbleapp.network;

import android.content.Context;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.InviteConnectionSuggestion;
import com.quadarix.bobbleapp.database.repository.InviteConnectionSuggestionRepo;
import com.quadarix.bobbleapp.executor.TaskExecutor;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.AppUtils;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.util.StringUtils2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteFriendSuggestions {


    public static void saveInviteSuggestions(final JSONObject json, final DownloadListener listener){
        // The database writes happen off the calling thread, so this method returns before any
        // suggestion is saved.
        TaskExecutor.getInstance().getExecutorSupplier().forBackgroundTasks().submit(new Callable() {
            @Override
            public Object call() {
                try{
                    if(StringUtils2.isValid(json)){
                        // When the JSON is invalid or lacks both arrays, nothing is stored and the
                        // listener gets no callback.
                        if(json.has("phoneContactInviteSuggestions")||json.has("defaultInviteFriendSuggestions")){
                            try{
                                List<String> inviteSuggestionRequestKeys = new ArrayList<>();
                                // Suggestions are only stored when WhatsApp is installed
                                if(AppUtils.isPackageInstalled(BobbleApp.getInstance().getApplicationContext(), "com.whatsapp")) {

                                    if (json.has("phoneContactInviteSuggestions")) {
                                        JSONArray jsonInviteSuggestion = json.getJSONArray("phoneContactInviteSuggestions");
                                        // The default array's ids are appended to the
                                        // phone-contact ids, so one key list covers both sources;
                                        // the list starts empty, so the append still works when
                                        // only the default array is present.
                                        inviteSuggestionRequestKeys = parseInviteSuggestions(jsonInviteSuggestion, listener);
                                    }

                                    if (json.has("defaultInviteFriendSuggestions")) {
                                        JSONArray jsonInviteSuggestion = json.getJSONArray("defaultInviteFriendSuggestions");
                                        List<String> defaultInviteSuggestionRequestKeys = parseInviteSuggestions(jsonInviteSuggestion, listener);
                                        inviteSuggestionRequestKeys.addAll(defaultInviteSuggestionRequestKeys);
                                    }


                                    // The delete step is skipped on an empty list, which happens
                                    // when both arrays are empty or parsing failed on their first
                                    // entry.
                                    if (StringUtils2.isNonEmpty(inviteSuggestionRequestKeys)) {
                                        InviteConnectionSuggestionRepo.deleteByKeys(inviteSuggestionRequestKeys);
                                    }

                                    EventBus.getDefault().post("refreshInviteSuggestion");
                                }
                                // Completion is reported even when WhatsApp is missing and nothing
                                // was stored, so the listener cannot tell whether anything was
                                // saved.
                                TaskExecutor.getInstance().getExecutorSupplier().forMainThreadTasks().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (listener != null) {
                                            listener.onDownloadComplete();
                                        }
                                    }
                                });
                            }catch (Exception e){
                                e.printStackTrace();
                                // Failures are wrapped in an ANError so the listener gets the same
                                // callback type as a network failure.
                                TaskExecutor.getInstance().getExecutorSupplier().forMainThreadTasks().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (listener != null) {
                                            listener.onError(new ANError(e));
                                        }
                                    }
                                });
                            }
                        }
                    }
                }catch (Exception e){
                    ShareUtils2.logException("getInviteFriendSuggestions", e);
                    TaskExecutor.getInstance().getExecutorSupplier().forMainThreadTasks().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onError(new ANError(e));
                            }
                        }
                    });
                }
                return null;
            }
        });
    }


    /**
     * Builds one suggestion per array element from whichever fields are present, upserts it right
     * away, and returns the invite ids in array order.
     */
    private static List<String> parseInviteSuggestions(JSONArray jsonInviteHistory,DownloadListener listener) {
        List<String> inviteSuggestionRequestKeys = new ArrayList<>();
        InviteConnectionSuggestion inviteSuggestionRequest = null;
        try {
            for (int i = 0; i < jsonInviteHistory.length(); i++) {
                JSONObject jsonObject = jsonInviteHistory.getJSONObject(i);
                inviteSuggestionRequest = new InviteConnectionSuggestion();
                if (jsonObject.has("inviteId")) {
                    inviteSuggestionRequest.setInviteId(jsonObject.getString("inviteId"));
                }
                if (jsonObject.has("connectionName")) {
                    inviteSuggestionRequest.setConnectionName(jsonObject.getString("connectionName"));
                }

                // Only "phone_contact" and "default" (any case) set a connection type, stored as
                // the enum ordinal; any other source leaves it at the object's default.
                if (jsonObject.has("inviteSource")) {
                    String keyConnectionType = jsonObject.getString("inviteSource");
                    if (StringUtils2.isValid(keyConnectionType)) {
                        if (keyConnectionType.equalsIgnoreCase("phone_contact")) {
                            inviteSuggestionRequest.setConnectionType(AppConstants2.ContactType.PHONE.ordinal());
                        } else if (keyConnectionType.equalsIgnoreCase("default")) {
                            inviteSuggestionRequest.setConnectionType(AppConstants2.ContactType.DEFAULT.ordinal());
                        }
                    }
                }

                if (jsonObject.has("imageURL")) {
                    inviteSuggestionRequest.setImageUrl(jsonObject.getString("imageURL"));
                }

                if (jsonObject.has("inviteVia")) {
                    inviteSuggestionRequest.setInviteVia(jsonObject.getString("inviteVia"));
                }

                if (jsonObject.has("additionalDetails")) {
                    inviteSuggestionRequest.setAdditionalDetails(jsonObject.getString("additionalDetails"));
                }
                if (jsonObject.has("buttonText")) {
                    inviteSuggestionRequest.setButtonText(jsonObject.getString("buttonText"));
                }
                if (jsonObject.has("titleText")) {
                    inviteSuggestionRequest.setTitleText(jsonObject.getString("titleText"));
                }
                // The id is added even when "inviteId" was missing, so the list can hold a null
                // key for such an entry.
                inviteSuggestionRequestKeys.add(inviteSuggestionRequest.getInviteId());
                // Each row is stamped with the current time in milliseconds just before the
                // upsert.
                inviteSuggestionRequest.setTimestamp(System.currentTimeMillis());
                InviteConnectionSuggestionRepo.upsertSuggestion(inviteSuggestionRequest);
            }
        } catch (Exception e) {
            // An exception stops the loop but keeps earlier upserts, so a failure at element 3
            // returns the ids of elements 0 to 2.
            e.printStackTrace();
        }
        return inviteSuggestionRequestKeys;
    }

    /**
     * Logs the failure and, for a nonzero code whose JSON body has "error" equal to
     * "access_denied", starts generating a new access token.
     */
    public static void onInviteSuggestionsError(ANError error,final DownloadListener listener){
        ErrorResponseParseUtil.logError(error, "getInviteFriendSuggestions");
        if(StringUtils2.isValid(error)){
            if(error.getErrorCode()!=0){
                try {
                    // A missing "error" key or a body that is not JSON raises JSONException, which
                    // is swallowed so the listener is still notified.
                    JSONObject errorObject = new JSONObject(error.getErrorBody());
                    if (errorObject.getString("error") != null && errorObject.getString("error").length() != 0) {
                        if (StringUtils2.isValid(errorObject.getString("error"))) {
                            if (StringUtils2.isEqual(errorObject.getString("error"),
                                    "access_denied")) {
                                Context context = BobbleApp.getInstance().getApplicationContext();
                                ApiRequests.generateAccessToken(context);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The listener receives the original error whether or not a token refresh was started.
        if (listener != null) {

            listener.onError(error);
        }

    }
}

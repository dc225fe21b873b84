package com.android.inputmethod.keyboard.sticker;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.quadarix.bobbleapp.api.ApiEndPoint;
import com.quadarix.bobbleapp.handler.ContentSuggestionHandler;
import com.quadarix.bobbleapp.model.ContentSuggestionResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sticker suggestions of the keyboard while typing: showSuggestions asks the content
 * suggestion API about the keyword, ContentSuggestionHandler hands the answer back, and only the
 * answer to the latest request is kept. The suggestions count as shown from that answer until
 * hide().
 */
public class ContentSuggestionViewLoader {

    private final ContentSuggestionHandler handler = new ContentSuggestionHandler(this);
    private long requestUid;
    private int selectedTab;
    private boolean visible;
    private JSONObject suggestions;

    public void selectTab(int tab) {
        selectedTab = tab;
    }

    public void showSuggestions(int tab, String keyWord) {
        selectTab(tab);
        final long uid = ++requestUid;
        AndroidNetworking.get(ApiEndPoint.GET_CONTENT_SUGGESTION)
                .addQueryParameter("searchString", keyWord)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        ContentSuggestionResponse answer = new ContentSuggestionResponse();
                        answer.response = response.toString();
                        answer.uid = uid;
                        handler.sendResponse(answer);
                    }

                    @Override
                    public void onError(ANError error) {
                    }
                });
    }

    /** An answer to an older request, or one that is not JSON, changes nothing. */
    public void parseContentSuggestionResponse(String response, long uid) {
        if (uid != requestUid) return;
        try {
            suggestions = new JSONObject(response);
            visible = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void hide() {
        visible = false;
    }

    public boolean isVisible() {
        return visible;
    }
}

/*
 * Passes content suggestion responses to a ContentSuggestionViewLoader after a fixed delay.
 * sendResponse packs the response text and uid into a Message bundle, and handleMessage unpacks
 * them and calls parseContentSuggestionResponse on the owner.
 */
package com.quadarix.bobbleapp.handler;

import android.os.Bundle;
import android.os.Message;

import com.android.inputmethod.keyboard.sticker.ContentSuggestionViewLoader;
import com.android.inputmethod.latin.utils.LeakGuardHandlerWrapper;
import com.quadarix.bobbleapp.model.ContentSuggestionResponse;

public class ContentSuggestionHandler extends LeakGuardHandlerWrapper<ContentSuggestionViewLoader> {

    private final int msgContentSuggestion = 1;
    /**
     * Every sendResponse call waits this long before the message is handled.
     */
    private long delayMillis = 500;

    private final String responseKey = "content_suggestion_response";
    private final String uidKey = "uid";

    public ContentSuggestionHandler(ContentSuggestionViewLoader viewLoader) {
        super(viewLoader);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == msgContentSuggestion) {
            Bundle bundle = msg.getData();
            // If there is no bundle or getOwnerInstance returns null, the message is dropped
            // without parsing.
            if (bundle != null && getOwnerInstance() != null) {
                // Missing keys fall back to an empty response and uid -1.
                String response = bundle.getString(responseKey, "");
                long uid = bundle.getLong(uidKey, -1);
                getOwnerInstance().parseContentSuggestionResponse(response, uid);
            }
        }
    }

    public void sendResponse(ContentSuggestionResponse response) {
        Message message = Message.obtain();
        message.what = msgContentSuggestion;
        Bundle bundle = new Bundle();
        bundle.putString(responseKey, response.response);
        bundle.putLong(uidKey, response.uid);
        message.setData(bundle);
        // Each call queues its own message, and nothing removes earlier pending ones, so three
        // quick responses lead to three parse calls, each 500 ms after its send.
        sendMessageDelayed(message, delayMillis);
    }
}

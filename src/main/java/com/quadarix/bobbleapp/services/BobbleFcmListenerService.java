/*
 * Receives Firebase Cloud Messaging callbacks. A new token is stored in settings and marked as not
 * sent to the server. A data message that was not sent to a topic is copied into a Bundle and
 * handed to NotificationUtils.handleMessage.
 */
package com.quadarix.bobbleapp.services;

import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.network.ApiRequests;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.util.Logger;
import com.quadarix.bobbleapp.util.NotificationUtils;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.util.StringUtils2;

import java.util.Map;

public class BobbleFcmListenerService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Empty tokens are ignored entirely; a non-empty one overwrites the stored token and
        // resets the sent-to-server flag to false.
        if (StringUtils2.isNotEmpty(token)) {
            Logger.debug("FCM", "Refreshed Token");
            AppPreferences2 settings = BobbleApp.getInstance().getSettings();
            settings.getFcmToken().put(token);
            settings.getFcmTokenSentToServer().put(false);
            // The token is posted to the server immediately only when shouldShowPrivacyPopup
            // returns true; otherwise it stays stored with the flag false.
            if (ShareUtils2.shouldShowPrivacyPopup()) {
                ApiRequests.storeGcmId(getApplicationContext());
            }
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {

        Logger.debug("BobbleFcmListenerService FCM", " onMessageReceived");
        String from = message.getFrom();

        Map<String, String> data = message.getData();

        Logger.debug("BobbleFcmListenerService FCM", "FCM Message Id: " + message.getMessageId());

        Logger.debug("BobbleFcmListenerService FCM", "FCM Notification Message: " + message.getNotification());
        Logger.debug("BobbleFcmListenerService FCM", "FCM Data Message: " + data);
        Logger.debug("BobbleFcmListenerService FCM", "FCM From : " + from);

        // Messages whose sender starts with /topics/ are dropped after logging, so only non-topic
        // messages reach the notification handler.
        if (from != null && from.startsWith("/topics/")) {
            return;
        }
        Bundle bundle = new Bundle();
        // Each data entry becomes a string extra under the same key; fields of the notification
        // payload are not copied into the bundle.
        for (Map.Entry<String, String> item : data.entrySet()) {
            bundle.putString(item.getKey(), item.getValue());
        }

        NotificationUtils.handleMessage(BobbleApp.getInstance(), bundle);
    }
}

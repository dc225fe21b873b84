/*
 * Passes every non-null broadcast intent unchanged to NotificationServices.enqueueWork, so the
 * actual handling happens there rather than in onReceive.
 */
package com.quadarix.bobbleapp.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        NotificationServices.enqueueWork(context, intent);
    }
}

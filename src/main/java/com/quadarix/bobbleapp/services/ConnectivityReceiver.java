/*
 * Posts the string connectivityReceiver on the default EventBus for each broadcast that arrives
 * while a network is connected, unless AppUtils reports connectivity events as suppressed.
 * Exceptions from that check or from the post are printed and swallowed.
 */
package com.quadarix.bobbleapp.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.greenrobot.event.EventBus;

import com.quadarix.bobbleapp.util.AppUtils;
import com.quadarix.bobbleapp.util.NetworkInfoHelper;

public class ConnectivityReceiver extends BroadcastReceiver {
    public ConnectivityReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkInfoHelper.isNetworkConnected(context)) {
            try {
                if (!AppUtils.isConnectivityEventSuppressed(context))
                    EventBus.getDefault().post("connectivityReceiver");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

package com.quadarix.bobbleapp.intent;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.quadarix.bobbleapp.database.Campaign;

/**
 * Opens the address or deep link that a campaign's action names. A campaign without an action,
 * or one that no app can open, does nothing.
 */
public class IntentLauncher {

    public static void launch(Context context, Campaign campaign) {
        if (campaign == null || TextUtils.isEmpty(campaign.getAction())) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(campaign.getAction()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}

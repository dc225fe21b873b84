/*
 * Handles SMS Retriever broadcasts. On a successful retrieval, it pulls the verification code out
 * of the message text and, if the code is all digits, posts it wrapped in a TextHolder on the
 * default EventBus. Other actions, a missing status and non-success codes are ignored.
 */
package com.quadarix.bobbleapp.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.greenrobot.event.EventBus;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.quadarix.bobbleapp.analytics2.TextHolder;
import com.quadarix.bobbleapp.util.StringUtils2;

public class SMSBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {

            Bundle extras = intent.getExtras();
            Status status = null;
            if (extras != null) {
                status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
            }
            if (status != null) {
                switch (status.getStatusCode()) {
                    case CommonStatusCodes.SUCCESS:
                        // Get SMS message contents

                        String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                        if (StringUtils2.isEmpty(message))
                            return;
                        // The code is the text between the "<#>" prefix and the fixed phrase. For
                        // "<#> 123456 is your verification code for Bobble App", startIndex is 3
                        // and endIndex is 11, which gives " 123456 ". If "<#>" is absent,
                        // startIndex becomes 2.
                        int endIndex = message.indexOf("is your verification code for Bobble App");
                        int startIndex = message.indexOf("<#>") + 3;

                        // Stops before substring when the phrase is missing or starts before the
                        // prefix ends, cases that would make substring throw.
                        if (endIndex < 0 || endIndex < startIndex) {
                            return;
                        }

                        String code = message.substring(startIndex, endIndex);
                        code = code.trim();
                        // The pattern also matches an empty string, so a message with nothing
                        // between the prefix and the phrase posts an empty code.
                        if (code.matches("^[0-9]*$")) {
                            TextHolder holder = new TextHolder();
                            holder.setValue(code);
                            EventBus.getDefault().post(holder);
                        }

                        break;
                }
            }
        }
    }
}

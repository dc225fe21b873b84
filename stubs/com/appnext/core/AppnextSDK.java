// Plain stand-in for the Appnext ad SDK (ads are not rebuilt; no registry serves it): reporting of
// recommended apps, which no ad service receives here.
package com.appnext.core;

import android.content.Context;

import java.util.ArrayList;

public class AppnextSDK {

    private AppnextSDK() {
    }

    public static void sendRA(Context context, ArrayList<String> packages) {
    }
}

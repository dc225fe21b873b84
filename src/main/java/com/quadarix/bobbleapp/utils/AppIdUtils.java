package com.quadarix.bobbleapp.utils;

import com.quadarix.bobbleapp.BobbleApp;

/**
 * The id under which this app is installed, used to name the app's own files.
 */
public class AppIdUtils {

    public static String getAppId() {
        return BobbleApp.getInstance().getPackageName();
    }
}

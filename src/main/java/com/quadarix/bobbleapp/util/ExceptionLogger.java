package com.quadarix.bobbleapp.util;

import android.util.Log;

/**
 * Logs an exception that was caught and handled.
 */
public class ExceptionLogger {

    private static final String TAG = "ExceptionLogger";

    public static void logException(Throwable throwable) {
        logException(TAG, throwable);
    }

    public static void logException(String tag, Throwable throwable) {
        Log.e(tag == null || tag.isEmpty() ? TAG : tag, String.valueOf(throwable.getMessage()), throwable);
    }
}

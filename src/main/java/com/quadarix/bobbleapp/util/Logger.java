package com.quadarix.bobbleapp.util;

import android.util.Log;

/**
 * The app's log: every form writes to logcat under a tag. Errors and exceptions are always
 * written; the other messages only once init() has been called by the Application.
 */
public final class Logger {
    private static final String DEFAULT_TAG = "BobbleApp";
    private static volatile boolean initialised;

    private Logger() {
    }

    public static void init() {
        initialised = true;
    }

    public static void log(String message) {
        log(DEFAULT_TAG, message);
    }

    public static void log(String tag, Object message) {
        if (initialised) Log.d(tag(tag), String.valueOf(message));
    }

    public static void log(String tag, String message, Throwable throwable) {
        if (initialised) Log.d(tag(tag), String.valueOf(message), throwable);
    }

    public static void debug(String message) {
        log(message);
    }

    public static void debug(String tag, Object message) {
        log(tag, message);
    }

    public static void d(String message) {
        log(message);
    }

    public static void d(String tag, Object message) {
        log(tag, message);
    }

    public static void print(String tag, Object message) {
        logInfo(tag, message);
    }

    public static void logInfo(String message) {
        logInfo(DEFAULT_TAG, message);
    }

    public static void logInfo(String tag, Object message) {
        if (initialised) Log.i(tag(tag), String.valueOf(message));
    }

    public static void logDebug(String message) {
        log(message);
    }

    public static void logDebug(String tag, Object message) {
        log(tag, message);
    }

    public static void logMessage(String message) {
        logInfo(message);
    }

    public static void e(Throwable throwable) {
        logException(throwable);
    }

    public static void e(String tag, Object message) {
        error(tag, message);
    }

    public static void error(String tag, Object message) {
        Log.e(tag(tag), String.valueOf(message));
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag(tag), String.valueOf(message), throwable);
    }

    /** Logs a Throwable with its stack trace, anything else as its text. */
    public static void logError(Object error) {
        if (error instanceof Throwable) {
            logException((Throwable) error);
        } else {
            Log.e(DEFAULT_TAG, String.valueOf(error));
        }
    }

    /** Logs a message about an error; a Throwable on either side keeps its stack trace. */
    public static void logError(Object first, Object second) {
        if (second instanceof Throwable) {
            Log.e(DEFAULT_TAG, String.valueOf(first), (Throwable) second);
        } else if (first instanceof Throwable) {
            Log.e(DEFAULT_TAG, String.valueOf(second), (Throwable) first);
        } else {
            Log.e(DEFAULT_TAG, first + " " + second);
        }
    }

    public static void logError(String tag, String message, Throwable throwable) {
        error(tag, message, throwable);
    }

    public static void logException(Throwable throwable) {
        Log.e(DEFAULT_TAG, String.valueOf(throwable), throwable);
    }

    public static void logException(String tag, Throwable throwable) {
        Log.e(tag(tag), String.valueOf(throwable), throwable);
    }

    private static String tag(String tag) {
        return tag == null || tag.isEmpty() ? DEFAULT_TAG : tag;
    }
}

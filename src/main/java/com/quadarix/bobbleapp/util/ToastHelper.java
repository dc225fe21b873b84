/*
 * Holds one lazily created instance, and every overload ends in showToast(String). That method
 * posts to the main looper, so it can be called from any thread. The last toast is kept and
 * cancelled before the next one, so quick repeated calls replace each other instead of queueing.
 * String resource ids are resolved through the application before posting.
 */
package com.quadarix.bobbleapp.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.quadarix.bobbleapp.BobbleApp;

/**
 * Shows short toasts from anywhere in the app, on the main thread, with the application's
 * context. A new toast replaces the one still showing.
 */
public final class ToastHelper {
    private static ToastHelper instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Toast current;

    private ToastHelper() {
    }

    public static synchronized ToastHelper getInstance() {
        if (instance == null) instance = new ToastHelper();
        return instance;
    }

    public void showToast(String message) {
        mainHandler.post(() -> {
            Context context = BobbleApp.getInstance().getApplicationContext();
            // current is only read and written inside posted main-thread work, so it needs no
            // lock.
            if (current != null) current.cancel();
            current = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            current.show();
        });
    }

    public void showToast(@StringRes int messageId) {
        showToast(BobbleApp.getInstance().getString(messageId));
    }

    public void show(String message) {
        showToast(message);
    }

    public void show(@StringRes int messageId) {
        showToast(messageId);
    }

    public void showMessage(String message) {
        showToast(message);
    }

    public void showMessage(@StringRes int messageId) {
        showToast(messageId);
    }
}

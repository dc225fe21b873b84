// Plain stand-in for the Truecaller sign-in SDK (sign-in is not rebuilt; no registry serves it): the client
// that asks for the user's profile. The service is not available here, so every request ends in
// onFailureProfileShared with TrueError.ERROR_TYPE_NOT_AVAILABLE on the main thread, and no
// activity result is ever its own.
package com.truecaller.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class TrueClient {

    private final ITrueCallback callback;
    private String requestNonce;

    public TrueClient(Context context, ITrueCallback callback) {
        this.callback = callback;
    }

    public void setReqNonce(String requestNonce) {
        this.requestNonce = requestNonce;
    }

    public void getTruecallerUserProfile(Activity activity) {
        new Handler(Looper.getMainLooper()).post(
                () -> callback.onFailureProfileShared(new TrueError(TrueError.ERROR_TYPE_NOT_AVAILABLE)));
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}

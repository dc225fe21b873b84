// Plain stand-in for the Truecaller sign-in SDK (sign-in is not rebuilt; no registry serves it): why a
// profile request failed; the stand-in's only reason is that the service is not available.
package com.truecaller.android.sdk;

public class TrueError {

    public static final int ERROR_TYPE_NOT_AVAILABLE = 1;

    private final int errorType;

    public TrueError(int errorType) {
        this.errorType = errorType;
    }

    public int getErrorType() {
        return errorType;
    }
}

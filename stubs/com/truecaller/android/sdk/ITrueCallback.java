// Plain stand-in for the Truecaller sign-in SDK (sign-in is not rebuilt; no registry serves it): what a
// profile request reports.
package com.truecaller.android.sdk;

public interface ITrueCallback {
    void onSuccesProfileShared(TrueProfile trueProfile);

    void onFailureProfileShared(TrueError trueError);
}

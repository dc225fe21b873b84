// Plain stand-in for the Appnext ad SDK (ads are not rebuilt; no registry serves it): the reason an
// ad request of the stand-in failed, which is always that no ad is available.
package com.appnext.core;

public class AppnextError {

    public static final String NO_ADS = "No Ads";

    private final String errorMessage;

    public AppnextError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}

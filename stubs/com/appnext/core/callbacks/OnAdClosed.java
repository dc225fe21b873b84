// Plain stand-in for the Appnext ad SDK (ads are not rebuilt; no registry serves it): a callback of
// an interstitial or full screen ad.
package com.appnext.core.callbacks;

public interface OnAdClosed {
    void onAdClosed();
}

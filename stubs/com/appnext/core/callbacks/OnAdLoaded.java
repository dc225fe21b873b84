// Plain stand-in for the Appnext ad SDK (ads are not rebuilt; no registry serves it): a callback of
// an interstitial or full screen ad.
package com.appnext.core.callbacks;

import com.appnext.core.AppnextAdCreativeType;

public interface OnAdLoaded {
    void adLoaded(String bannerId, AppnextAdCreativeType creativeType);
}

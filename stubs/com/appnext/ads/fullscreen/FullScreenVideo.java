// Plain stand-in for the Appnext ad SDK (ads are not rebuilt; no registry serves it): a full screen
// video ad that never fills (see NoFillAd); its settings change nothing.
package com.appnext.ads.fullscreen;

import android.content.Context;

import com.appnext.core.NoFillAd;

public class FullScreenVideo extends NoFillAd {

    public FullScreenVideo(Context context, String placementId) {
        super(context, placementId);
    }

    public void setBackButtonCanClose(boolean canClose) {
    }

    public void setShowClose(boolean showClose) {
    }
}

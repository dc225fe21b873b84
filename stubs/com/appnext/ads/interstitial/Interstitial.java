// Plain stand-in for the Appnext ad SDK (ads are not rebuilt; no registry serves it): an interstitial
// ad that never fills (see NoFillAd); its settings are kept but change nothing.
package com.appnext.ads.interstitial;

import android.content.Context;

import com.appnext.core.NoFillAd;

public class Interstitial extends NoFillAd {

    public Interstitial(Context context, String placementId) {
        super(context, placementId);
    }

    public void setButtonColor(String color) {
    }

    public void setCategories(String categories) {
    }

    public void setPostback(String postback) {
    }

    public void setAutoPlay(boolean autoPlay) {
    }

    public void setMute(boolean mute) {
    }

    public void setCreativeType(String creativeType) {
    }

    public void setOrientation(String orientation) {
    }
}

// Plain stand-in for the Appnext ad SDK (ads are not rebuilt; no registry serves it): an empty banner
// view whose loads always end in "No Ads", told to its listener on the main thread.
package com.appnext.banners;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.appnext.core.AppnextError;

public class BannerView extends FrameLayout {

    private BannerListener listener;
    private String placementId;
    private BannerSize bannerSize = BannerSize.BANNER;
    private boolean destroyed;

    public BannerView(Context context) {
        super(context);
    }

    public void setBannerSize(BannerSize bannerSize) {
        this.bannerSize = bannerSize;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    public void loadAd(BannerAdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed && listener != null) listener.onError(new AppnextError(AppnextError.NO_ADS));
        });
    }

    public void destroy() {
        destroyed = true;
    }
}

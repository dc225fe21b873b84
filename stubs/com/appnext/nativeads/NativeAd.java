// Plain stand-in for the Appnext ad SDK (ads are not rebuilt; no registry serves it): a native ad.
// The stand-in's AdLoader never delivers one, so nothing outside it makes one.
package com.appnext.nativeads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class NativeAd {

    private String adTitle;
    private String appPackageName;
    private String categories;
    private String iconURL;
    private String bannerID;
    private NativeAdView nativeAdView;
    private MediaView mediaView;

    NativeAd() {
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public String getCategories() {
        return categories;
    }

    public String getIconURL() {
        return iconURL;
    }

    public String getBannerID() {
        return bannerID;
    }

    public void setAdListener(NativeAdListener adListener) {
    }

    public NativeAdView getNativeAdView() {
        return nativeAdView;
    }

    public void setNativeAdView(NativeAdView nativeAdView) {
        this.nativeAdView = nativeAdView;
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    public void setMediaView(MediaView mediaView) {
        this.mediaView = mediaView;
    }

    /**
     * Registers nothing here; in the Appnext SDK, taps on this view count as ad clicks.
     */
    public void registerClickableViews(View view) {
    }

    public void setPrivacyPolicyVisibility(int visibility) {
    }

    public void setPrivacyPolicyPosition(int position) {
    }

    /**
     * Leaves the ImageView as it is, where the Appnext SDK loads the image at the URL into it.
     */
    public void downloadAndDisplayImage(Context context, ImageView imageView, String url) {
    }

    public void destroy() {
    }
}

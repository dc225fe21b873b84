// Plain stand-in for the Appnext ad SDK (ads are not rebuilt; no registry serves it): what a native
// ad request asks for; the stand-in never fills it.
package com.appnext.nativeads;

public class NativeAdRequest {

    public enum CreativeType { ALL, STATIC_ONLY, VIDEO_ONLY }

    public enum CachingPolicy { NOTHING, STATIC_ONLY, ALL }

    public NativeAdRequest setCreativeType(CreativeType creativeType) {
        return this;
    }

    public NativeAdRequest setCachingPolicy(CachingPolicy cachingPolicy) {
        return this;
    }

    public NativeAdRequest setPostback(String postback) {
        return this;
    }

    public NativeAdRequest setCategories(String categories) {
        return this;
    }

    public NativeAdRequest setSpecificCategories(String specificCategories) {
        return this;
    }
}

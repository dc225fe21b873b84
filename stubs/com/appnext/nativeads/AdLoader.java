// Plain stand-in for the Appnext ad SDK (ads are not rebuilt; no registry serves it): loads native
// ads, and never finds one: each request ends in onError(null, "No Ads") on the main thread.
package com.appnext.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.appnext.core.AppnextError;

public class AdLoader {

    private AdLoader() {
    }

    public static void load(Context context, String placementId, NativeAdRequest request,
                            NativeAdListener listener, int count) {
        reportNoFill(listener);
    }

    public static void getAdsByPackage(Context context, String placementId, String packageNames,
                                       NativeAdRequest request, NativeAdListener listener, int count) {
        reportNoFill(listener);
    }

    private static void reportNoFill(NativeAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(null, new AppnextError(AppnextError.NO_ADS)));
    }
}

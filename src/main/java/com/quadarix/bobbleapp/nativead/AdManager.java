/*
 * Chooses, for each ad format, whether a native, banner or interstitial ad comes from the AppNext
 * SDK or from the app's own recommendation backend, then loads it and reports progress to a
 * listener and to analytics. initAds stores the placement context. For each requested format, a
 * choose method draws a random bucket against configured percentage shares, a dispatch method
 * routes to the matching loader, and SDK or server callbacks store the result in fields read
 * through getters. Every stage logs through trackMonetizationEvent, which turns a request state
 * into an event keyed by a per-load UUID. destroy releases the SDK objects and drops the listener.
 * A static helper separately builds a query-parameter ad request for a remote ad server.
 */
package com.quadarix.bobbleapp.nativead;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.appnext.ads.fullscreen.FullScreenVideo;
import com.appnext.ads.interstitial.Interstitial;
import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerListener;
import com.appnext.banners.BannerSize;
import com.appnext.banners.BannerView;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;
import com.appnext.nativeads.AdLoader;
import com.appnext.nativeads.NativeAd;
import com.appnext.nativeads.NativeAdListener;
import com.appnext.nativeads.NativeAdRequest;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.util.StringUtils2;
import com.quadarix.bobbleapp.util.LocationUtils;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.util.AppUtils;
import com.quadarix.bobbleapp.util.AdIds;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.model.LocationData;
import com.quadarix.bobbleapp.model.NativeRecommendationAd;
import com.quadarix.bobbleapp.callbacks.AdResponseListener;
import com.quadarix.bobbleapp.prefs.AppPreferences;
import com.quadarix.bobbleapp.prefs.DeviceInfoPrefs;
import com.quadarix.bobbleapp.analytics.EventTracker;
import com.quadarix.bobbleapp.adtracking.AdEventTracker;
import com.quadarix.bobbleapp.network.ApiRequests;
import com.quadarix.bobbleapp.headpicker.HeadStore;
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

/**
 * One instance tracks one placement at a time: initAds overwrites the context fields, and each
 * format keeps only its latest provider choice, request id and loaded ad or recommendation.
 */
public class AdManager {

    /**
     * Held weakly so this manager does not keep the listener alive. Every callback re-reads get()
     * and skips notification once it returns null, or once destroy has set the reference itself to
     * null.
     */
    private WeakReference<AdLoadListener> adLoadListener;
    /**
     * Used to look up distribution shares and ad unit ids, and, through ShareUtils2.isAppType, to
     * tag events as in-app or keyboard.
     */
    private AppConstants2.ShareTarget location;
    /**
     * NONE means no provider was chosen. A choose method overwrites these only when the bucket
     * lands in a provider's range. destroy sets the native and banner ones to null rather than
     * NONE.
     */
    private AppConstants2.AdProvider nativeDistributor = AppConstants2.AdProvider.NONE;
    private AppConstants2.AdProvider bannerDistributor = AppConstants2.AdProvider.NONE;
    private AppConstants2.AdProvider interstitialDistributor = AppConstants2.AdProvider.NONE;
    private String adType;
    private String adGroup;
    private String placementLocation;
    /**
     * After initAds, at most one of these holds the caller's id, depending on adType; the other,
     * or both, are -1. Both are passed as-is into server requests and event JSON.
     */
    private long gifId;
    private long stickerId;
    private NativeAd nativeAd;
    private BannerView bannerView;
    private Interstitial interstitial;
    private FullScreenVideo fullScreenVideo;
    /**
     * Written only by chooseInterstitialDistributor when AppNext is enabled, so when AppNext is
     * disabled the previous value stays. When true, loadInterstitialAd builds a FullScreenVideo
     * instead of an Interstitial.
     */
    private boolean fullScreenEnabled = false;
    private NativeRecommendationAd nativeRecommendation;
    private NativeRecommendationAd bannerRecommendation;
    private NativeRecommendationAd interstitialRecommendation;
    /**
     * Kept in a field, so this manager still holds a reference to the listener after AdLoader.load
     * returns.
     */
    private NativeAdListener nativeAdListener;

    /**
     * Set to true by trackMonetizationEvent on the first DISPLAYED event of the matching format,
     * and never reset in this class, not even by destroy.
     */
    public boolean bannerDisplayed = false;
    public boolean nativeDisplayed = false;

    /**
     * A fresh UUID is created at the start of each load. It ties that load's requested, received,
     * displayed, clicked and failed events together in analytics.
     */
    private String nativeRequestId;
    private String bannerRequestId;
    /**
     * Set only through setAnalyticsKey and read in the interstitial paths; it is null there if
     * never set.
     */
    private String analyticsKey;

    /**
     * Precondition: adType must not be null, because a switch on a null String throws
     * NullPointerException. The context is stored before loading because the choose and load
     * methods read these fields instead of taking parameters. Example: adType "gifs" with id 42
     * gives gifId 42 and stickerId -1.
     */
    public void initAds(final long id, String adType, String placementLocation, String adGroup, AppConstants2.ShareTarget location, AdLoadListener listener, boolean needNative, boolean needBanner, boolean needInterstitial) {
        this.placementLocation = placementLocation;
        this.adType = adType;
        this.location = location;
        this.adGroup = adGroup;
        // A new weak reference replaces any earlier one, so callbacks still pending from an
        // earlier load on this manager report to the new listener.
        adLoadListener = new WeakReference<>(listener);
        switch (adType) {
            case "stickers":
                stickerId = id;
                gifId = -1;
                break;

            case "gifs":
                gifId = id;
                stickerId = -1;
                break;

            default:
                stickerId = -1;
                gifId = -1;
        }
        Log.e("AdManager", "initAds: PlacementLocation :- " + this.placementLocation + "    AdType :- " + this.adType + "  Location :- " + this.location);

        // Formats are chosen and started in the fixed order native, banner, interstitial.
        loadAdsByFlags(needNative, needBanner, needInterstitial);
    }

    /**
     * Each flag triggers its format on its own; if all three are false, nothing loads and the
     * listener hears nothing.
     */
    private void loadAdsByFlags(boolean needNative, boolean needBanner, boolean needInterstitial) {
        if (needNative)
            chooseNativeDistributor();
        if (needBanner)
            chooseBannerDistributor();
        if (needInterstitial)
            chooseInterstitialDistributor();
    }

    /**
     * Splits 1..100 into an AppNext range [1, lower] and a backend range (lower, upper]. Example:
     * AppNext share 30 and backend share 50 make upper 100 - 30 = 70, then 70 + 30 = 100, so
     * buckets 1-30 go to AppNext and 31-100 to the backend. With AppNext share 30 and backend
     * share 0, upper ends at 30, so buckets 31-100 match no branch and nativeDistributor keeps
     * whatever value it held before.
     */
    private void chooseNativeDistributor() {
        // Create random numbers between 1 to 100
        int nativeLowerRange = 0,
                nativeUpperRange = 0;
        Random r = new Random();
        // nextInt(100) returns 0..99, so the bucket is 1..100 and a share of 100 always wins.
        int bucket = r.nextInt(100) + 1;

        // With AppNext disabled the lower bound stays 0, so any nonzero backend share sends every
        // bucket to the backend.
        if (StringUtils2.isEnabled(BobbleApp.getInstance().getSettings().appNextEnabled().get()))
            nativeLowerRange = BobbleApp.getInstance().getSettings().adDistribution("AppNextSDK", adType, "native", location).get();

        nativeUpperRange = BobbleApp.getInstance().getSettings().adDistribution("BobbleAPI", adType, "native", location).get();

        // A nonzero backend share is replaced by the remainder of 100, so the backend's configured
        // number only decides whether that range exists, not its size.
        if (nativeUpperRange != 0) {
            nativeUpperRange = 100 - nativeLowerRange;
        }
        // Unlike the banner and interstitial paths, this reports failure without a preceding
        // onAdLoadStart.
        if (nativeUpperRange == 0 && nativeLowerRange == 0) {
            AdLoadListener listener = null;
            if (adLoadListener != null) {
                listener = adLoadListener.get();
            }
            if (listener != null) {
                listener.onAdLoadFailure(this, AppConstants2.AdFormat.NATIVE);
            }
            return;
        }
        // Turns the backend share into the cumulative upper edge of its range.
        nativeUpperRange = nativeUpperRange + nativeLowerRange;
        Log.e("AdManager", "Threshold :  appNextBucketThreshold " + nativeLowerRange + "  acmeAPIBucketThreshold " + nativeUpperRange);

        // Ads from AppNext
        if ((bucket <= nativeLowerRange))
            nativeDistributor = AppConstants2.AdProvider.APPNEXT;
            // Ads from own backend
        else if ((bucket <= nativeUpperRange && bucket > nativeLowerRange))
            nativeDistributor = AppConstants2.AdProvider.BOBBLE_API;

        Log.e("AdManager", "NATIVEDISTRIBUTOR_TYPE: " + nativeDistributor);
        // Dispatches whatever nativeDistributor now holds, including a value left over from an
        // earlier call.
        dispatchNative(nativeDistributor);
    }

    /**
     * Same bucket scheme as chooseNativeDistributor, reading the banner shares. Example: AppNext
     * 40 and backend 10 give upper 60 + 40 = 100, so AppNext gets buckets 1-40 and the backend
     * gets 41-100.
     */
    private void chooseBannerDistributor() {
        // Create random numbers between 1 to 100
        int bannerLowerRange = 0,
                bannerUpperRange = 0;
        Random r = new Random();
        int bucket = r.nextInt(100) + 1;

        if (StringUtils2.isEnabled(BobbleApp.getInstance().getSettings().appNextEnabled().get()))
            bannerLowerRange = BobbleApp.getInstance().getSettings().adDistribution("AppNextSDK", adType, "banner", location).get();

        bannerUpperRange = BobbleApp.getInstance().getSettings().adDistribution("BobbleAPI", adType, "banner", location).get();

        if (bannerUpperRange != 0) {
            bannerUpperRange = 100 - bannerLowerRange;
        }
        // Sends onAdLoadStart followed by onAdLoadFailure, giving the listener the same
        // start-then-end pair it gets from a real load.
        if (bannerUpperRange == 0 && bannerLowerRange == 0) {
            bannerDistributor = AppConstants2.AdProvider.NONE;
            if (adLoadListener != null && adLoadListener.get() != null) {
                adLoadListener.get().onAdLoadStart(this, AppConstants2.AdFormat.BANNER);
                adLoadListener.get().onAdLoadFailure(this, AppConstants2.AdFormat.BANNER);
            }
            return;
        }
        bannerUpperRange = bannerUpperRange + bannerLowerRange;

        // Ads from AppNext
        if ((bucket <= bannerLowerRange))
            bannerDistributor = AppConstants2.AdProvider.APPNEXT;
            // Ads from own backend
        else if ((bucket <= bannerUpperRange && bucket > bannerLowerRange))
            bannerDistributor = AppConstants2.AdProvider.BOBBLE_API;

        Log.e("AdManager", "BANNERDISTRIBUTOR_TYPE: " + bannerDistributor);
        dispatchBanner(bannerDistributor);
    }


    /**
     * Same bucket scheme for interstitials, except that a positive fullScreenAd share replaces the
     * interstitial share as the AppNext range and turns on full-screen video. Example:
     * interstitial share 20, fullScreenAd 35 and a nonzero backend share give lower 35 and upper
     * 65 + 35 = 100, so buckets 1-35 load a FullScreenVideo.
     */
    private void chooseInterstitialDistributor() {
        // Create random numbers between 1 to 100
        int interstitialLowerRange = 0,
                interstitialUpperRange = 0;
        Random r = new Random();
        int bucket = r.nextInt(100) + 1;

        if (StringUtils2.isEnabled(BobbleApp.getInstance().getSettings().appNextEnabled().get())) {
            interstitialLowerRange = BobbleApp.getInstance().getSettings().adDistribution("AppNextSDK", adType, "interstitial", location).get();
            int fs = BobbleApp.getInstance().getSettings().adDistribution("AppNextSDK", adType, "fullScreenAd", location).get();
            // A full-screen share of zero or less keeps the interstitial share and switches
            // fullScreenEnabled off.
            if (fs > 0) {
                fullScreenEnabled = true;
                interstitialLowerRange = fs;
            } else
                fullScreenEnabled = false;
        }

        interstitialUpperRange = BobbleApp.getInstance().getSettings().adDistribution("BobbleAPI", adType, "interstitial", location).get();

        if (interstitialUpperRange != 0) {
            interstitialUpperRange = 100 - interstitialLowerRange;
        }
        if (interstitialUpperRange == 0 && interstitialLowerRange == 0) {
            interstitialDistributor = AppConstants2.AdProvider.NONE;
            if (adLoadListener != null && adLoadListener.get() != null) {
                adLoadListener.get().onAdLoadStart(this, AppConstants2.AdFormat.INTERSTITIAL);
                adLoadListener.get().onAdLoadFailure(this, AppConstants2.AdFormat.INTERSTITIAL);
            }
            return;
        }
        interstitialUpperRange = interstitialUpperRange + interstitialLowerRange;

        // Ads from AppNext
        if ((bucket <= interstitialLowerRange))
            interstitialDistributor = AppConstants2.AdProvider.APPNEXT;
            // Ads from own backend
        else if ((bucket <= interstitialUpperRange && bucket > interstitialLowerRange))
            interstitialDistributor = AppConstants2.AdProvider.BOBBLE_API;

        dispatchInterstitial(interstitialDistributor);
    }

    /**
     * Runs the loader for the chosen provider; NONE or null matches neither branch and loads
     * nothing. Exceptions thrown by a loader are printed and swallowed, so the listener may have
     * received onAdLoadStart with no ending callback.
     */
    private void dispatchNative(AppConstants2.AdProvider type) {
        try {
            if (type == AppConstants2.AdProvider.BOBBLE_API)
                loadServerNativeAd();
            else if (type == AppConstants2.AdProvider.APPNEXT)
                loadAppNextNativeAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same routing and exception handling as dispatchNative, for banners.
     */
    private void dispatchBanner(AppConstants2.AdProvider type) {
        try {
            if (type == AppConstants2.AdProvider.BOBBLE_API)
                loadServerBannerAd();
            else if (type == AppConstants2.AdProvider.APPNEXT)
                loadAppNextBannerAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same routing for interstitials; AppNext goes to loadInterstitialAd, which itself picks
     * full-screen video or a standard interstitial.
     */
    private void dispatchInterstitial(AppConstants2.AdProvider type) {
        try {
            if (type == AppConstants2.AdProvider.BOBBLE_API)
                loadServerInterstitialAd();
            else if (type == AppConstants2.AdProvider.APPNEXT)
                loadInterstitialAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the backend for a native recommendation for this placement, passing the sticker or gif
     * id and the request id. The id must be set before the REQUESTED event and the fetch, since
     * both read it through getNativeRequestId.
     */
    private void loadServerNativeAd() {
        if (adLoadListener != null && adLoadListener.get() != null) {
            adLoadListener.get().onAdLoadStart(this, AppConstants2.AdFormat.NATIVE);
        }
        setNativeRequestId(UUID.randomUUID().toString());
        trackMonetizationEvent("BobbleAPI", "native", getNativeRequestId(), "",AppConstants2.AdRequestState.REQUESTED, "", "", "",null);
        Log.e("AdManager", "setupAcmeAPINativeAdRecommendation: Event Requested" + getNativeRequestId());
        // The callback stores the response even when it is null, so getNativeRecommendation
        // returns null after a failed fetch.
        ApiRequests.fetchInContentRecommendations(placementLocation, "native", BobbleApp.getInstance().getBaseContext(), HeadStore.FeatureFlags.getGenderFilter(), stickerId, gifId, new AdResponseListener() {
            @Override
            public void onResponse(NativeRecommendationAd response) {
                nativeRecommendation = response;
                // RECEIVED is logged only while the listener is alive, whereas FAILED below is
                // logged whether or not the listener is alive.
                if (response != null) {
                    if (adLoadListener != null && adLoadListener.get() != null) {
                        adLoadListener.get().onAdLoadSuccess(AdManager.this, AppConstants2.AdFormat.NATIVE);
                        Log.e("AdManager", "setupAcmeAPINativeAdRecommendation: Event Received" + getNativeRequestId());
                        trackMonetizationEvent("BobbleAPI", "native", getNativeRequestId(), "", AppConstants2.AdRequestState.RECEIVED, response.getPreviewResourceType(),
                                response.getRecommendationIdentifier(), "",null);
                    }
                } else {
                    if (adLoadListener != null && adLoadListener.get() != null) {
                        adLoadListener.get().onAdLoadFailure(AdManager.this, AppConstants2.AdFormat.NATIVE);
                    }
                    trackMonetizationEvent("BobbleAPI", "native", getNativeRequestId(), "",AppConstants2.AdRequestState.FAILED, "", "", "",null);
                }
            }
        }, ShareUtils2.isAppType(location), getNativeRequestId(), false);
    }

    /**
     * Banner counterpart of loadServerNativeAd: the same order of start, new id, REQUESTED event
     * and fetch, and the same success and failure handling, storing into bannerRecommendation.
     */
    private void loadServerBannerAd() {
        if (adLoadListener != null && adLoadListener.get() != null) {
            adLoadListener.get().onAdLoadStart(this, AppConstants2.AdFormat.BANNER);
        }
        setBannerRequestId(UUID.randomUUID().toString());
        trackMonetizationEvent("BobbleAPI", "banner", getBannerRequestId(), "",AppConstants2.AdRequestState.REQUESTED, "", "", "",null);
        Log.e("AdManager", "setupAcmeAPIBannerAdRecommendation: Event Requested" + getBannerRequestId());
        ApiRequests.fetchInContentRecommendations(placementLocation, "banner", BobbleApp.getInstance().getBaseContext(), HeadStore.FeatureFlags.getGenderFilter(), stickerId, gifId, new AdResponseListener() {
            @Override
            public void onResponse(NativeRecommendationAd response) {
                bannerRecommendation = response;
                if (response != null) {
                    if (adLoadListener != null && adLoadListener.get() != null) {
                        adLoadListener.get().onAdLoadSuccess(AdManager.this, AppConstants2.AdFormat.BANNER);
                        trackMonetizationEvent("BobbleAPI", "banner", getBannerRequestId(), "", AppConstants2.AdRequestState.RECEIVED,response.getPreviewResourceType(),
                                response.getRecommendationIdentifier(), "",null);
                    }
                } else {
                    if (adLoadListener != null && adLoadListener.get() != null) {
                        adLoadListener.get().onAdLoadFailure(AdManager.this, AppConstants2.AdFormat.BANNER);
                    }
                    trackMonetizationEvent("BobbleAPI", "banner", getBannerRequestId(), "",AppConstants2.AdRequestState.FAILED, "", "", "",null);
                }
            }
        }, ShareUtils2.isAppType(location), getBannerRequestId(), false);
    }


    /**
     * Loads a static-only native ad through the AppNext AdLoader with the ALL caching policy and
     * empty postback and categories. The listener built here turns SDK callbacks into listener
     * notifications and monetization events under the current native request id.
     */
    private void loadAppNextNativeAd() {
        if (adLoadListener != null && adLoadListener.get() != null) {
            adLoadListener.get().onAdLoadStart(this, AppConstants2.AdFormat.NATIVE);
        }
        setNativeRequestId(UUID.randomUUID().toString());
        trackMonetizationEvent("AppNextSDK", "native", getNativeRequestId(), "", AppConstants2.AdRequestState.REQUESTED,"", "", "", null);
        NativeAdRequest request = new NativeAdRequest();
        request.setCreativeType(NativeAdRequest.CreativeType.STATIC_ONLY);
        request.setCachingPolicy(NativeAdRequest.CachingPolicy.ALL);
        request.setPostback("");
        request.setCategories("");
        nativeAdListener = new NativeAdListener() {
            @Override
            public void onAdLoaded(NativeAd nativeAd, AppnextAdCreativeType adCreativeType) {
                super.onAdLoaded(nativeAd, adCreativeType);
                // The loaded ad is kept for getNativeAd and released by destroy.
                AdManager.this.nativeAd = nativeAd;

                if (adLoadListener != null && adLoadListener.get() != null) {
                    adLoadListener.get().onAdLoadSuccess(AdManager.this, AppConstants2.AdFormat.NATIVE);
                    trackMonetizationEvent("AppNextSDK", "native", getNativeRequestId(), "", AppConstants2.AdRequestState.RECEIVED, "", "", "", null);
                }
            }

            @Override
            public void onAdClicked(NativeAd nativeAd) {
                super.onAdClicked(nativeAd);
                trackMonetizationEvent("AppNextSDK", "native", getNativeRequestId(), "", AppConstants2.AdRequestState.CLICKED,"", "", "", null);
            }

            @Override
            public void adImpression(NativeAd nativeAd) {
                super.adImpression(nativeAd);
                // An SDK impression becomes a DISPLAYED event, which also sets nativeDisplayed
                // inside trackMonetizationEvent.
                trackMonetizationEvent("AppNextSDK", "native", getNativeRequestId(), "", AppConstants2.AdRequestState.DISPLAYED, "", "", "",null);
            }

            @Override
            public void onError(NativeAd nativeAd, AppnextError appnextError) {
                super.onError(nativeAd, appnextError);
                // Both the failure notification and the FAILED event, which carries the SDK error
                // message, happen only while the listener is alive.
                if (adLoadListener != null && adLoadListener.get() != null) {
                    adLoadListener.get().onAdLoadFailure(AdManager.this, AppConstants2.AdFormat.NATIVE);
                    trackMonetizationEvent("AppNextSDK", "native", getNativeRequestId(), "", AppConstants2.AdRequestState.FAILED,"", "", appnextError.getErrorMessage(), null);
                }
            }
        };

        // Uses the application context, which lives as long as the process rather than one screen.
        AdLoader.load(BobbleApp.getInstance().getApplicationContext(), getNativeAdUnitId(), request, nativeAdListener, 1);
    }

    /**
     * Creates, configures and loads a BannerView only when none exists yet. A later call on the
     * same manager still notifies start and logs REQUESTED under a new id but starts no new load.
     * Callbacks from the existing view then log under that newest banner request id.
     */
    private void loadAppNextBannerAd() {
        if (adLoadListener != null && adLoadListener.get() != null) {
            adLoadListener.get().onAdLoadStart(this, AppConstants2.AdFormat.BANNER);
        }
        setBannerRequestId(UUID.randomUUID().toString());
        trackMonetizationEvent("AppNextSDK", "banner", getBannerRequestId(), "", AppConstants2.AdRequestState.REQUESTED,"", "", "",null);
        if (bannerView == null) {
            bannerView = new BannerView(BobbleApp.getInstance().getApplicationContext());
            bannerView.setBannerSize(BannerSize.BANNER);
            bannerView.setPlacementId(getBannerAdUnitId());
            bannerView.setBannerListener(new BannerListener() {
                @Override
                public void onError(AppnextError error) {
                    super.onError(error);
                    if (adLoadListener != null && adLoadListener.get() != null) {
                        adLoadListener.get().onAdLoadFailure(AdManager.this, AppConstants2.AdFormat.BANNER);
                        trackMonetizationEvent("AppNextSDK", "banner", getBannerRequestId(), "", AppConstants2.AdRequestState.FAILED, "", "", error.getErrorMessage(), null);
                        // Besides FAILED, a banner error also logs a separate event, tagged by
                        // share target as the app screen or the keyboard view; this also happens
                        // only while the listener is alive.
                        EventTracker.getInstance().logEventAt(ShareUtils2.isAppType(location) ? "EmojiApp Screen" : "keyboard view", "Banner invite friends shown", "banner_invite_friends_shown", "", System.currentTimeMillis() / 1000L, AppConstants2.Count.THREE);
                    }
                }

                @Override
                public void onAdLoaded(String bannerId, AppnextAdCreativeType creativeType) {
                    super.onAdLoaded(bannerId, creativeType);
                    if (adLoadListener != null && adLoadListener.get() != null) {
                        adLoadListener.get().onAdLoadSuccess(AdManager.this, AppConstants2.AdFormat.BANNER);
                        trackMonetizationEvent("AppNextSDK", "banner", getBannerRequestId(), "", AppConstants2.AdRequestState.RECEIVED, "", "", "",null);
                    }
                }

                @Override
                public void adImpression() {
                    super.adImpression();
                    trackMonetizationEvent("AppNextSDK", "banner", getBannerRequestId(), "", AppConstants2.AdRequestState.DISPLAYED, "", "", "",null);
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    try {
                        // Passes the clicked view to AppUtils.onAdViewClicked. Any exception there
                        // is printed and swallowed, so the CLICKED event below is still logged.
                        if (bannerView != null) {
                            AppUtils.onAdViewClicked(BobbleApp.getInstance().getBaseContext(), bannerView);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    trackMonetizationEvent("AppNextSDK", "banner", getBannerRequestId(), "", AppConstants2.AdRequestState.CLICKED, "", "", "",null);
                }
            });

            // An exception thrown by loadAd is printed and swallowed here, so it never reaches
            // dispatchBanner.
            try {
                bannerView.loadAd(new BannerAdRequest());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Backend interstitial request, in the same start, new id, REQUESTED and fetch order as the
     * other server loaders. On success it also logs an AdEventTracker entry with source "local";
     * on failure it logs an API failure under the analytics key.
     */
    private void loadServerInterstitialAd() {
        if (adLoadListener != null && adLoadListener.get() != null) {
            adLoadListener.get().onAdLoadStart(this, AppConstants2.AdFormat.INTERSTITIAL);
        }
        setBannerRequestId(UUID.randomUUID().toString());
        trackMonetizationEvent("BobbleAPI", "interstitial", getBannerRequestId(), "", AppConstants2.AdRequestState.REQUESTED, "", "", "",null);
        Log.e("AdManager", "setupAcmeAPIBannerAdRecommendation: Event Requested" + getBannerRequestId());
        ApiRequests.fetchInContentRecommendations(placementLocation, "interstitial", BobbleApp.getInstance().getBaseContext(), HeadStore.FeatureFlags.getGenderFilter(), stickerId, gifId, (response) -> {
            interstitialRecommendation = response;
            if (response != null) {
                if (adLoadListener != null && adLoadListener.get() != null) {
                    adLoadListener.get().onAdLoadSuccess(AdManager.this, AppConstants2.AdFormat.INTERSTITIAL);
                    trackMonetizationEvent("BobbleAPI", "interstitial", getBannerRequestId(), "", AppConstants2.AdRequestState.RECEIVED, response.getPreviewResourceType(),
                            response.getRecommendationIdentifier(), "",null);
                    AdEventTracker.logMyAppAdClicked("" + AdEventTracker.TYPE_OTHER, "", "local", getBannerRequestId(), analyticsKey);
                }
            } else {
                if (adLoadListener != null && adLoadListener.get() != null) {
                    adLoadListener.get().onAdLoadFailure(AdManager.this, AppConstants2.AdFormat.INTERSTITIAL);
                }
                interstitialRecommendation = null;
                trackMonetizationEvent("BobbleAPI", "interstitial", getBannerRequestId(), "", AppConstants2.AdRequestState.FAILED, "", "", "",null);
                AdEventTracker.logAdApiRequestFailed(analyticsKey, getBannerRequestId(), "error");
            }
        }, ShareUtils2.isAppType(location), getBannerRequestId(), false);
    }

    /**
     * Builds an AppNext FullScreenVideo when fullScreenEnabled is true, otherwise an Interstitial,
     * and wires both to the same shared callback fields. The other kind is destroyed and nulled,
     * so exactly one of interstitial and fullScreenVideo is non-null afterwards. onAdLoadStart is
     * sent only after loadAd has been called, not before the load as in the other loaders.
     */
    private void loadInterstitialAd() {
        setNativeRequestId(UUID.randomUUID().toString());
        trackMonetizationEvent("AppNextSDK", "interstitial", getNativeRequestId(), "", AppConstants2.AdRequestState.REQUESTED,"", "", "",null);
        String adId;
        if (fullScreenEnabled) {
            adId = getFullScreenAdUnitId();
            fullScreenVideo = new FullScreenVideo(BobbleApp.getInstance().getApplicationContext(), adId);

            fullScreenVideo.setOnAdClickedCallback(onAdClickedCallback);
            fullScreenVideo.setOnAdClosedCallback(onAdClosedCallback);
            fullScreenVideo.setOnAdErrorCallback(onAdErrorCallback);
            fullScreenVideo.setOnAdLoadedCallback(onAdLoadedCallback);

            // Lets the user close the video with the back button or a close control.
            fullScreenVideo.setBackButtonCanClose(true);
            fullScreenVideo.setShowClose(true);

            if (interstitial != null)
                interstitial.destroy();
            interstitial = null;

            fullScreenVideo.loadAd();
        } else {
            adId = getInterstitialAdUnitId();
            interstitial = new Interstitial(BobbleApp.getInstance().getApplicationContext(), adId);

            // Fixed presentation settings: black button, autoplay with sound, managed creative
            // type and portrait orientation.
            interstitial.setButtonColor("#000000");
            interstitial.setCategories("");
            interstitial.setPostback("");
            interstitial.setAutoPlay(true);
            interstitial.setMute(false);
            interstitial.setCreativeType("managed");
            interstitial.setOrientation("portrait");

            interstitial.setOnAdLoadedCallback(onAdLoadedCallback);
            interstitial.setOnAdOpenedCallback(onAdOpenedCallback);
            interstitial.setOnAdClickedCallback(onAdClickedCallback);
            interstitial.setOnAdClosedCallback(onAdClosedCallback);
            interstitial.setOnAdErrorCallback(onAdErrorCallback);

            if (fullScreenVideo != null)
                fullScreenVideo.destroy();
            fullScreenVideo = null;
            interstitial.loadAd();
        }
        // adId is the full-screen or interstitial unit id chosen above; it is logged together with
        // the analytics key.
        if (adLoadListener != null && adLoadListener.get() != null) {
            adLoadListener.get().onAdLoadStart(this, AppConstants2.AdFormat.INTERSTITIAL);
            AdEventTracker.logMyAppAdClicked("" + AdEventTracker.TYPE_OTHER, "", adId, getBannerRequestId(), analyticsKey);
        }
    }

    /**
     * These callback fields are set when the instance is constructed, so they already exist
     * whenever loadInterstitialAd runs, even though they are declared after it. Both ad kinds
     * share them and log under the native request id set at the start of loadInterstitialAd.
     */
    private final OnAdLoaded onAdLoadedCallback = (s, appnextAdCreativeType) -> {
        if (adLoadListener != null && adLoadListener.get() != null) {
            adLoadListener.get().onAdLoadSuccess(AdManager.this, AppConstants2.AdFormat.INTERSTITIAL);
            trackMonetizationEvent("AppNextSDK", "interstitial", getNativeRequestId(), "", AppConstants2.AdRequestState.RECEIVED, "", "", "",null);
        }
    };

    /**
     * Registered only on Interstitial, so a FullScreenVideo never logs DISPLAYED through this
     * callback.
     */
    private final OnAdOpened onAdOpenedCallback = () -> trackMonetizationEvent("AppNextSDK", "interstitial", getNativeRequestId(), "", AppConstants2.AdRequestState.DISPLAYED, "", "", "",null);

    /**
     * Errors go only to AdEventTracker with the SDK message. The listener gets no onAdLoadFailure,
     * and no FAILED monetization event is logged for AppNext interstitials.
     */
    private final OnAdError onAdErrorCallback = s -> AdEventTracker.logAdApiRequestFailed(analyticsKey, getBannerRequestId(), s);

    private final OnAdClosed onAdClosedCallback = () -> {
    };

    private final OnAdClicked onAdClickedCallback = () -> trackMonetizationEvent("AppNextSDK", "interstitial", getNativeRequestId(), "", AppConstants2.AdRequestState.CLICKED, "", "", "",null);

    /**
     * Releases each SDK object that exists and resets the placement context. Once adLoadListener
     * is null, every later callback skips listener notification and the events guarded by it,
     * while events logged outside that guard still go out.
     */
    public void destroy() {
        if (nativeAd != null)
            nativeAd.destroy();
        if (bannerView != null)
            bannerView.destroy();
        if (interstitial != null)
            interstitial.destroy();
        if (fullScreenVideo != null)
            fullScreenVideo.destroy();

        adLoadListener = null;
        adType = "";
        gifId = stickerId = -1;
        // Set to null, not NONE, so getNativeDistributor and getBannerDistributor return null
        // after destroy.
        bannerDistributor = nativeDistributor = null;
        location = null;
        placementLocation = "";
        bannerRecommendation = nativeRecommendation = null;
        nativeRequestId = bannerRequestId = "";
    }

    /**
     * Unit ids are looked up by provider, adType, adGroup, format and location, all taken from the
     * last initAds call.
     */
    public String getNativeAdUnitId() {
        return AdIds.getAdId("AppNextSDK", adType, adGroup, "native", location);
    }

    public String getBannerAdUnitId() {
        return AdIds.getAdId("AppNextSDK", adType, adGroup, "banner", location);
    }

    public String getInterstitialAdUnitId() {
        return AdIds.getAdId("AppNextSDK", adType, adGroup, "interstitial", location);
    }

    public String getFullScreenAdUnitId() {
        return AdIds.getAdId("AppNextSDK", adType, adGroup, "fullScreenAd", location);
    }

    public NativeRecommendationAd getNativeRecommendation() {
        return nativeRecommendation;
    }

    public NativeRecommendationAd getBannerRecommendation() {
        return bannerRecommendation;
    }

    public NativeRecommendationAd getInterstitialRecommendation() {
        return interstitialRecommendation;
    }

    public AppConstants2.AdProvider getNativeDistributor() {
        return nativeDistributor;
    }

    public String getPlacementId() {
        return placementLocation;
    }

    public AppConstants2.AdProvider getBannerDistributor() {
        return bannerDistributor;
    }

    public void setNativeRequestId(String nativeRequestId) {
        this.nativeRequestId = nativeRequestId;
    }

    public String getNativeRequestId() {
        return this.nativeRequestId;
    }

    public void setBannerRequestId(String bannerRequestId) {
        this.bannerRequestId = bannerRequestId;
    }

    public String getBannerRequestId() {
        return this.bannerRequestId;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public Interstitial getInterstitial() {
        return interstitial;
    }

    public FullScreenVideo getFullScreenVideo() {
        return fullScreenVideo;
    }

    public BannerView getBannerView() {
        return bannerView;
    }

    /**
     * Maps a request state to an analytics action and label, attaches JSON describing the item and
     * placement, and logs it with a seconds timestamp under a category ending in "inapp" or
     * "keyboard". Example: RECEIVED for "banner" outside the app gives category "Monetization
     * impressions keyboard" and label monetization_impression_received.
     */
    public void trackMonetizationEvent(String adSource, String adFormat, String requestId, String itemType, AppConstants2.AdRequestState state, String previewResourceType, String previewResourceId, String errorMessage, String videoWatchTime) {
        // adFormat must not be null, because equals is called on it.
        if (adFormat.equals("native")) {
            if (state == AppConstants2.AdRequestState.DISPLAYED)
                nativeDisplayed = true;
        }

        if (adFormat.equals("banner")) {
            if (state == AppConstants2.AdRequestState.DISPLAYED)
                bannerDisplayed = true;
        }
        String category = "Monetization impressions " + (ShareUtils2.isAppType(location) ? "inapp" : "keyboard"),
                action = "",
                label = "";
        JSONObject jsonObject = null;
        // For FAILED, the JSON is built with an empty preview type and a null preview id, ignoring
        // the values passed in.
        if (state != AppConstants2.AdRequestState.FAILED) {
            jsonObject = ShareUtils2.buildStickerEventJson(stickerId, gifId, -1L, adSource, placementLocation, adFormat, previewResourceType, previewResourceId, requestId, itemType, videoWatchTime);

            if (state == AppConstants2.AdRequestState.REQUESTED) {
                action = "Monetization impression requested";
                label = "monetization_impression_requested";
            } else if (state == AppConstants2.AdRequestState.RECEIVED) {
                action = "Monetization impression received";
                label = "monetization_impression_received";
            } else if (state == AppConstants2.AdRequestState.CLICKED) {
                action = "Monetization impression clicked";
                label = "monetization_impression_clicked";
            } else if (state == AppConstants2.AdRequestState.DISPLAYED) {
                action = "Monetization impression displayed";
                label = "monetization_impression_displayed";
            } else {
                // Any other non-failed state leaves the action empty and uses the label
                // "interstitial".
                label = "interstitial";
            }
        } else {
            jsonObject = ShareUtils2.buildStickerEventJson(stickerId, gifId, -1L, adSource, placementLocation, adFormat, "", null, requestId, itemType, videoWatchTime);

            action = "Monetization impression request failed";
            label = "monetization_impression_request_failed";
        }

        // If buildStickerEventJson returns null, an empty string is logged in place of the JSON.
        EventTracker.getInstance().logEventAt(category, action, label, jsonObject != null ? jsonObject.toString() : "", System.currentTimeMillis()/1000L, AppConstants2.Count.THREE);
    }

    public void setAnalyticsKey(String analyticsKey) {
        this.analyticsKey = analyticsKey;
    }

    /**
     * Builds a GET request to the ad server with device, app, ad-tracking, placement, geo and
     * locale parameters, and returns an RxJava Maybe of the response body string. adCount becomes
     * the limit parameter.
     */
    public static io.reactivex.Maybe<String> buildAdRequest(String packageName, String placementId, int adCount, String category) {
        Context context = BobbleApp.getInstance().getApplicationContext();

        Map<String, String> adRequestParams = new HashMap<>();
        adRequestParams.put("deviceId", DeviceInfoPrefs.getInstance().getDeviceId());
        adRequestParams.put("clientId", AppPreferences.getInstance().getAppClientId());
        adRequestParams.put("appVersion", String.valueOf(AppUtils.getAppVersion(context)));
        // Build.VERSION.RELEASE is the user-visible Android release string.
        adRequestParams.put("sdkVersion", Build.VERSION.RELEASE);
        adRequestParams.put("deviceType", "android");
        adRequestParams.put("deviceManufacturer", AppUtils.getDeviceManufacturer());
        adRequestParams.put("limit", String.valueOf(adCount));

        // The boolean setting is sent as "1" or "0".
        adRequestParams.put("limitAdTracking", BobbleApp.getInstance().getSettings().limitAdTracking().get() ? "1" : "0");
        adRequestParams.put("placementId", placementId);
        adRequestParams.put("category", category);

        LocationData locationData = LocationUtils.buildLocationData(context, true);
        // The six geo parameters are added only when buildLocationData returns data; otherwise
        // those keys are absent.
        if (locationData != null) {
            adRequestParams.put("geoLocationCountryCode", locationData.getGeoLocationCountryCode());
            adRequestParams.put("geoLocationAdmin1", locationData.getGeoLocationAdmin1());
            adRequestParams.put("geoLocationAdmin2", locationData.getGeoLocationAdmin2());
            adRequestParams.put("geoipLocationCountryCode", locationData.getGeoipLocationCountryCode());
            adRequestParams.put("geoipLocationAdmin1", locationData.getGeoipLocationAdmin1());
            adRequestParams.put("geoipLocationAdmin2", locationData.getGeoipLocationAdmin2());
        }

        adRequestParams.put("packageName", packageName);
        adRequestParams.put("advertisingId", BobbleApp.getInstance().getSettings().advertisingId().get());
        adRequestParams.put("locale", ActiveLanguagesHolder.getInstance().getActiveLayout().getLanguageLocale());

        // newBuilder shares the base client's connection pool and dispatcher and changes only the
        // timeouts, here to 5 seconds each for connect, read and write.
        OkHttpClient okHttpClient = BobbleApp.getInstance().getOkHttpClient().newBuilder().connectTimeout(5L, TimeUnit.SECONDS).readTimeout(5L, TimeUnit.SECONDS).writeTimeout(5L, TimeUnit.SECONDS).build();

        // Priority IMMEDIATE asks the networking library to schedule this ahead of lower-priority
        // requests.
        return com.rx2androidnetworking.Rx2AndroidNetworking.get("https://api.adserver.example/v4/ads")
                .addQueryParameter(adRequestParams)
                .setPriority(com.androidnetworking.common.Priority.IMMEDIATE)
                .setOkHttpClient(okHttpClient).build().getStringMaybe();
    }
}

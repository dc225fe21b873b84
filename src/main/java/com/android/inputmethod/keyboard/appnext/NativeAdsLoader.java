/*
 * Requests native app-install ads from the Appnext SDK for three keyboard surfaces (suggested apps
 * for a package list, apps of one category, and ads for the emoji bar) and forwards each result to
 * a weakly held callback while logging request, result, click, impression and failure events
 * through AdEventTracker. A public method builds a listener, tags it with a fresh random UUID
 * string as the request identifier, logs the request and hands the listener to AdLoader, whose
 * callbacks then drive logging and delivery. The static apiRequestIdList is shared by every loader
 * and both listener kinds, so the result-received event is logged at most once per identifier.
 * getAdsForEmojiView resets that list, keeping only the latest category or suggested identifier.
 */
package com.android.inputmethod.keyboard.appnext;

import com.appnext.banners.BannerView;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;
import com.appnext.nativeads.AdLoader;
import com.appnext.nativeads.NativeAd;
import com.appnext.nativeads.NativeAdListener;
import com.appnext.nativeads.NativeAdRequest;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.adtracking.AdEventTracker;
import com.quadarix.bobbleapp.util.AdIds;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.Logger;
import com.quadarix.bobbleapp.util.ShareUtils2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.UUID;

public class NativeAdsLoader {
    private static final String TAG = "NativeAdsLoader";

    // Request ids for which a loaded result has already been recorded
    private static ArrayList<String> apiRequestIdList = new ArrayList<>();
    /**
     * Replaced on every getSuggestedList or getCategoryAdList call. A listener from an earlier
     * request reads this field at callback time, so its results go to the newest callback. A
     * collected callback makes the listeners skip delivery silently.
     */
    private WeakReference<AppNextLoaderAdsInterface> mAppNextLoaderAdsInterface;
    /**
     * Only the latest category or suggested listener is kept. getAdsForEmojiView reads its
     * identifier to decide which id survives the reset.
     */
    private CategoryAndSuggestedAdsListenerImpl mCategoryAndSuggestedAdsListener;
    private EmojiBarNativeAdListenerImpl mEmojiBarNativeAdListenerImpl;

    public interface AppNextLoaderAdsInterface {
        /**
         * Receives only ads that pass ShareUtils2.isValidNativeAd, together with the category they
         * were requested for ("" for suggested apps).
         */
        void onAdsLoaded(String categoryName,
                         NativeAd nativeAd, String apiRequestIdentifier);

        void onError(String categoryName, NativeAd appnextAdView,
                     AppnextError adError);

        void adImpression(String categoryName, NativeAd nativeAd);
    }

    public interface AppNextLoaderAdsForEmojiRowInterface {
        void onAdsLoadedForEmojiBar(NativeAd nativeAd, String apiRequestIdentifier);

        void onError(String categoryName, NativeAd appnextAdView,
                     AppnextError adError);
    }

    /**
     * Inner (non-static) class, so every callback reads the outer loader's current callback
     * reference instead of one captured at request time.
     */
    public class CategoryAndSuggestedAdsListenerImpl extends NativeAdListener {
        /**
         * An empty name marks a suggested-apps request and a non-empty one a category request.
         * Each callback uses this to choose the slot it logs under.
         */
        private String mCategoryName = "";
        String mApiRequestIdentifier;


        public CategoryAndSuggestedAdsListenerImpl(String category) {
            mCategoryName = category;
        }

        public void setApiRequestIdentifier(String value) {
            mApiRequestIdentifier = value;
        }

        /**
         * The result-received event is logged before the validity check, so an ad that is later
         * filtered out still counts as a result for its request.
         */
        @Override
        public void onAdLoaded(NativeAd nativeAd, AppnextAdCreativeType type) {
            super.onAdLoaded(nativeAd, type);
            // A request can deliver several ads, and only the first one per identifier logs the
            // event. For example, with ids ["x"] recorded, a second ad for "x" skips the log,
            // while an ad for a new id "y" logs it and appends "y".
            if (!apiRequestIdList.contains(mApiRequestIdentifier)) {
                String slot = "app_discovery_suggested_apps";
                if (!mCategoryName.isEmpty()) {
                    slot = "app_discovery_category_apps";
                }
                slot = AdIds.getAdId("AppNextSDK","app_discovery", slot,
                        "native",
                        AppConstants2.ShareTarget.KEYBOARD);

                AdEventTracker.logAdAtLeastOneResultReceived(mApiRequestIdentifier,
                        "kb_ad_suggestions", mCategoryName,
                        AdEventTracker.TYPE_SECOND, slot, "appNext");
                apiRequestIdList.add(mApiRequestIdentifier);
            }
            // get() is read once into a local, so the null check and the call act on the same
            // object even if it is collected in between.
            AppNextLoaderAdsInterface appNextLoaderAdsInterface = mAppNextLoaderAdsInterface.get();
            if(appNextLoaderAdsInterface != null) {
                if (ShareUtils2.isValidNativeAd(nativeAd)) {
                    appNextLoaderAdsInterface.onAdsLoaded(mCategoryName, nativeAd, mApiRequestIdentifier);
                    Logger.log(TAG, "CategoryAndSuggestedAdsListenerImpl loaded" + mCategoryName);
                }
            }
        }

        /**
         * Clicks are logged without reaching the UI callback; the slot follows the same
         * empty-or-not rule on the category name.
         */
        @Override
        public void onAdClicked(NativeAd appnextAd) {
            super.onAdClicked(appnextAd);
            String slot = "app_discovery_suggested_apps";
            if(!mCategoryName.isEmpty()) {
                slot = "app_discovery_category_apps";
            }
            slot = AdIds.getAdId("AppNextSDK","app_discovery", slot,
                    "native",
                    AppConstants2.ShareTarget.KEYBOARD);
            AdEventTracker.logAdClickedWithCache(appnextAd.getAppPackageName(),
                    appnextAd.getCategories(),
                    "" + AdEventTracker.TYPE_SECOND, mCategoryName,
                    slot, mApiRequestIdentifier, "B");
        }

        /**
         * The failure is logged before super and before the callback, so it is recorded even when
         * the callback has been collected.
         */
        @Override
        public void onError(NativeAd appnextAdView, AppnextError adError) {
            AdEventTracker.logAdApiRequestFailed("kb_ad_suggestions", mApiRequestIdentifier,
                    adError.getErrorMessage());
            super.onError(appnextAdView, adError);
            AppNextLoaderAdsInterface appNextLoaderAdsInterface = mAppNextLoaderAdsInterface.get();
            if(appNextLoaderAdsInterface != null ) {
                appNextLoaderAdsInterface.onError(mCategoryName, appnextAdView, adError);
                Logger.log(TAG, "CategoryAndSuggestedAdsListenerImpl err" + mCategoryName);
            }

        }

        /**
         * Both forwarding and logging sit inside the null check, so an impression that arrives
         * after the callback is collected is neither forwarded nor logged.
         */
        @Override
        public void adImpression(NativeAd nativeAd) {
            super.adImpression(nativeAd);
            AppNextLoaderAdsInterface appNextLoaderAdsInterface = mAppNextLoaderAdsInterface.get();
            if(appNextLoaderAdsInterface != null ) {
                appNextLoaderAdsInterface.adImpression(mCategoryName, nativeAd);
                String slot = "app_discovery_suggested_apps";
                if(!mCategoryName.isEmpty()) {
                    slot = "app_discovery_category_apps";
                }
                slot = AdIds.getAdId("AppNextSDK","app_discovery", slot,
                        "native",
                        AppConstants2.ShareTarget.KEYBOARD);
               // The screen reflects visibility at impression time, not at request time. If the
               // suggestions screen is showing, the event is logged under "kb_ad_suggestions",
               // otherwise under "kb_home".
               String screen =
                        !AdEventTracker.isAdSuggestionsScreenVisible() ? "kb_home" :
                                "kb_ad_suggestions";
                AdEventTracker.logAdViewed(screen, nativeAd.getAppPackageName(),
                        nativeAd.getCategories(),
                        "" + AdEventTracker.TYPE_SECOND, mCategoryName,
                        slot, mApiRequestIdentifier, "B");

                Logger.log(TAG, "CategoryAndSuggestedAdsListenerImpl impression :--"
                        + nativeAd.getCategories() + "--> " + nativeAd.getAdTitle());
            }
        }
    }

    /**
     * Builds a listener with an empty category, so all its events use the suggested-apps slot.
     * packageNameArray is passed to the SDK unchanged as a single string.
     */
    public void getSuggestedList(String packageNameArray, AppNextLoaderAdsInterface callback) {
        mAppNextLoaderAdsInterface = new WeakReference<>(callback);
        mCategoryAndSuggestedAdsListener = new CategoryAndSuggestedAdsListenerImpl("");
        String slot = "app_discovery_suggested_apps";
        slot = AdIds.getAdId("AppNextSDK","app_discovery", slot,
                "native",
                AppConstants2.ShareTarget.KEYBOARD);
        // A random UUID per call keeps identifiers unique, so a repeated request is never mistaken
        // for one already recorded in apiRequestIdList.
        String apiTimeStamp = "" + UUID.randomUUID();
        mCategoryAndSuggestedAdsListener.setApiRequestIdentifier(apiTimeStamp);

        // The request is logged before the SDK call, so a request that throws inside AdLoader
        // still appears as called.
        AdEventTracker.logAdApiRequestCalled(AdEventTracker.TYPE_SECOND, "",
                slot, apiTimeStamp, "kb_ad_suggestions");

        if (mCategoryAndSuggestedAdsListener != null) {
            AdLoader.getAdsByPackage(BobbleApp.getInstance().getApplicationContext(),
                    slot,
                    packageNameArray,
                    new NativeAdRequest().setCategories(""),
                    mCategoryAndSuggestedAdsListener, 14);
        }
    }

    /**
     * Any non-empty category both selects the category slot and restricts the SDK request through
     * setSpecificCategories. An empty category would make the listener log under the suggested
     * slot instead.
     */
    public void getCategoryAdList(AppNextLoaderAdsInterface callback, String category) {
        mAppNextLoaderAdsInterface = new WeakReference<>(callback);
        mCategoryAndSuggestedAdsListener = new CategoryAndSuggestedAdsListenerImpl(category);

        String slot = "app_discovery_category_apps";
        slot = AdIds.getAdId("AppNextSDK","app_discovery", slot,
                "native",
                AppConstants2.ShareTarget.KEYBOARD);
        String apiTimeStamp = "" + UUID.randomUUID();
        mCategoryAndSuggestedAdsListener.setApiRequestIdentifier(apiTimeStamp);

        AdEventTracker.logAdApiRequestCalled(AdEventTracker.TYPE_SECOND, mCategoryAndSuggestedAdsListener.mCategoryName,
                slot, apiTimeStamp, "kb_ad_suggestions");

        AdLoader.load(BobbleApp.getInstance().getApplicationContext(),
                slot, new NativeAdRequest().setSpecificCategories(category),
                mCategoryAndSuggestedAdsListener, 20);
    }

    /**
     * Unlike the other requests, the caller supplies the identifier and the ad count, and the
     * result goes to a separate emoji-row callback.
     */
    public void getAdsForEmojiView(String packageArray, int numOfAds, AppNextLoaderAdsForEmojiRowInterface mCallback, String apiTimeStamp) {

        // Any exception thrown here is printed and swallowed, so the caller gets neither a load
        // nor an error callback.
        try {
            // Clearing forgets every recorded id except that of the latest category or suggested
            // request, so that request does not log its result-received event again.
            String keptId = mCategoryAndSuggestedAdsListener != null
                    ? mCategoryAndSuggestedAdsListener.mApiRequestIdentifier : null;
            boolean keep = keptId != null && apiRequestIdList.contains(keptId);
            // Example: with ["a","b","c"] recorded and the latest category request holding "b",
            // the list becomes ["b"]. If that listener's id was never recorded, it becomes empty.
            apiRequestIdList.clear();
            if (keep) {
                apiRequestIdList.add(keptId);
            }
            String category = "";
            // The emoji bar passes an empty sub-slot to AdIds, unlike the named slots of the other
            // two requests.
            String slot = "";
            slot = AdIds.getAdId("AppNextSDK","app_discovery", slot,
                    "native",
                    AppConstants2.ShareTarget.KEYBOARD);
            mEmojiBarNativeAdListenerImpl = new EmojiBarNativeAdListenerImpl();
            mEmojiBarNativeAdListenerImpl.setData(mCallback);
            mEmojiBarNativeAdListenerImpl.setApiRequestIdentifier(apiTimeStamp);

            // Logged under TYPE_NONE and "kb_home", which separates emoji-bar requests from the
            // TYPE_SECOND suggestion requests in the event stream.
            AdEventTracker.logAdApiRequestCalled(AdEventTracker.TYPE_NONE, category,
                    slot, apiTimeStamp, "kb_home");

            AdLoader.getAdsByPackage(BobbleApp.getInstance().getAppContext(), slot,
                    packageArray,
                    new NativeAdRequest(),
                    mEmojiBarNativeAdListenerImpl,
                    numOfAds);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static nested class, so it has no access to the outer loader's fields. Its callback lives in
     * its own static field instead.
     */
    private static class EmojiBarNativeAdListenerImpl extends NativeAdListener {
        /**
         * Static, so each setData call replaces the callback for every emoji listener, including
         * ones whose requests are still pending.
         */
        private static WeakReference<AppNextLoaderAdsForEmojiRowInterface> mEmojiAppNextLoaderAdsInterface;
        String mApiRequestIdentifier;

        public void setApiRequestIdentifier(String value) {
            mApiRequestIdentifier = value;
        }


        public void setData(AppNextLoaderAdsForEmojiRowInterface callback) {
            mEmojiAppNextLoaderAdsInterface = new WeakReference<>(callback);
        }

        @Override
        public void onAdLoaded(NativeAd nativeAd, AppnextAdCreativeType type) {
            super.onAdLoaded(nativeAd, type);
            AppNextLoaderAdsForEmojiRowInterface mCallBack = mEmojiAppNextLoaderAdsInterface.get();

            // The id is recorded without logging a result-received event, so this listener only
            // marks the request as answered in the shared list.
            if (!apiRequestIdList.contains(mApiRequestIdentifier)) {
                apiRequestIdList.add(mApiRequestIdentifier);
            }

            // Ads are forwarded one at a time; invalid ads and loads after the callback is
            // collected are dropped without notice.
            if (mCallBack != null && ShareUtils2.isValidNativeAd(nativeAd)) {
                Logger.log(TAG, "EmojiBarNativeAdListenerImpl LOAD " + nativeAd.getAppPackageName());
                mCallBack.onAdsLoadedForEmojiBar(nativeAd, mApiRequestIdentifier);
            }
        }


        @Override
        public void onAdClicked(NativeAd appnextAd) {
            super.onAdClicked(appnextAd);
            String slot = "";
            slot = AdIds.getAdId("AppNextSDK","app_discovery", slot,
                    "native",
                    AppConstants2.ShareTarget.KEYBOARD);
            // Both the screen and the type come from the same visibility check. When the
            // suggestions screen is visible, the values are "kb_ad_suggestions" and TYPE_FIRST;
            // otherwise they are "kb_home" and TYPE_NONE.
            String screen =
                    !AdEventTracker.isAdSuggestionsScreenVisible() ? "kb_home" :
                            "kb_ad_suggestions";
            AdEventTracker.logAdClickedForEvent(screen,
                    appnextAd.getAppPackageName(), appnextAd.getCategories(),
                    AdEventTracker.isAdSuggestionsScreenVisible() ? AdEventTracker.TYPE_FIRST + "" :
                            AdEventTracker.TYPE_NONE + "",
                    "",
                    slot, "B", mApiRequestIdentifier);
        }

        /**
         * The failure is logged first, then the callback receives an empty category name, since
         * emoji-bar requests carry no category.
         */
        @Override
        public void onError(NativeAd appnextAdView, AppnextError adError) {
            AdEventTracker.logAdApiRequestFailed("kb_home", mApiRequestIdentifier,
                    adError.getErrorMessage());
            super.onError(appnextAdView, adError);
            AppNextLoaderAdsForEmojiRowInterface mCallBack = mEmojiAppNextLoaderAdsInterface.get();
            if (mCallBack != null)
                mCallBack.onError("", appnextAdView, adError);
        }

        /**
         * Unlike the category listener, this logs the impression even when the callback has been
         * collected. It does not notify the callback at all.
         */
        @Override
        public void adImpression(NativeAd nativeAd) {
            super.adImpression(nativeAd);
            String slot = "";
            slot = AdIds.getAdId("AppNextSDK","app_discovery", slot,
                    "native",
                    AppConstants2.ShareTarget.KEYBOARD);
            String screen =
                    !AdEventTracker.isAdSuggestionsScreenVisible() ? "kb_home" :
                            "kb_ad_suggestions";
            AdEventTracker.logAdViewedSingle(screen, nativeAd.getAppPackageName(), nativeAd.getCategories(), AdEventTracker.isAdSuggestionsScreenVisible() ? AdEventTracker.TYPE_FIRST + "" :
                            AdEventTracker.TYPE_NONE + "",
                    "",
                    slot, "B", mApiRequestIdentifier);
            Logger.log("NativeAdsLoader11", "EmojiBarNativeAdListenerImpl  ---> impression " + nativeAd.getAdTitle());
        }
    }

    /**
     * Callback pair for banner loads: success hands over the BannerView, and failure carries no
     * error detail.
     */
    public interface AppNextBannerAdsInterface {
        void onBannerAdsLoad(BannerView bannerView);

        void onBannerAdsFail();
    }
}

/*
 * Prefetches native ads per category from the Appnext SDK into an in-memory map keyed by
 * lowercased category, and picks up to maxItem ads for a piece of search text. fetchAppNextAds
 * throttles itself with a stored timestamp, then requests every category from a string resource on
 * an executor; adListener fills adList as ads arrive. getMatchingAds stores the text and placement
 * values that adImpression later logs. It then fills the shared searchResultList in three passes:
 * horizontal ads whose title starts with a search word, prefetched ads matching the same way, then
 * prefetched ads of the requested categories. containsAd and addUniqueData keep entries unique by
 * package name.
 */
package com.android.inputmethod.keyboard.veve

import android.content.Context
import com.appnext.core.AppnextAdCreativeType
import com.appnext.core.AppnextError
import com.appnext.nativeads.AdLoader
import com.appnext.nativeads.NativeAd
import com.appnext.nativeads.NativeAdListener
import com.appnext.nativeads.NativeAdRequest
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.adtracking.AdEventTracker
import com.quadarix.bobbleapp.nativead.CampaignAdModel
import com.quadarix.bobbleapp.executor.TaskExecutor
import com.quadarix.bobbleapp.prefs.AdsPrefs
import com.quadarix.bobbleapp.util.AdIds
import com.quadarix.bobbleapp.util.AppConstants2
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import java.util.concurrent.TimeUnit

object AppNextAdsData {
    private const val TAG = "AppNextAdsData"
    /**
     * Count requested per category in each load; zero or less clears adList on the next fetch.
     */
    var noOfAdsPerCategory = 0
    private lateinit var categoryList: List<String>
    /**
     * Kept between calls, so an empty search returns the previous call's results.
     */
    private val searchResultList = ArrayList<Any>()
    var mDisposable: Disposable? = null
    /**
     * These four values are written by getMatchingAds and read by adImpression, so impressions
     * carry the values of the most recent search.
     */
    private var mPlacementId: String? = ""
    private var mTypeText = ""
    private var mDictName: String? = ""
    private var mVariant: String? = ""


    /**
     * Lowercased category name mapped to the ads loaded for it; an ad with no category is stored
     * under the empty-string key.
     */
    val adList = HashMap<String, ArrayList<Any>>()


    private val adListener: NativeAdListener = object : NativeAdListener() {
        override fun onAdLoaded(
            ad: NativeAd?,
            adCreativeType: AppnextAdCreativeType?
        ) {
            super.onAdLoaded(ad, adCreativeType)
            ad?.let {
                var categoryName = it.categories?.lowercase(Locale.ROOT) ?: ""
                if (adList.containsKey(categoryName)) {
                    val list = adList[categoryName]
                    val categoryList: ArrayList<Any>

                    if (list.isNullOrEmpty()) {
                        categoryList = arrayListOf(ad)
                    } else {
                        categoryList = list
                        // An ad from the same package is removed and the new one appended at the
                        // end, so the latest load of a package replaces the older one in that
                        // category.
                        val index = containsAd(categoryList, ad.appPackageName)
                        if (index != -1) {
                            categoryList.removeAt(index)
                        }
                    }

                    categoryList.add(ad)
                    adList[categoryName] = categoryList
                } else {
                    adList[categoryName] = arrayListOf(ad)
                }
            }
        }

        override fun onError(ad: NativeAd?, error: AppnextError?) {
            super.onError(ad, error)
        }

        override fun adImpression(ad: NativeAd?) {
            super.adImpression(ad)

            // Logs with the text and ids stored by the last getMatchingAds call, not values tied
            // to this ad's search.
            AdEventTracker.logAdViewedWithOrientation(
                ad?.appPackageName,
                mTypeText,
                "Vertical",
                ad?.categories,
                mPlacementId,
                "appNext",
                true,
                mDictName,
                mVariant
            )
        }
    }

    fun fetchAppNextAds(isForce: Boolean, context: Context) {
        // Cancels an earlier fetch that is still running before starting a new one.
        mDisposable?.let {
            if (!it.isDisposed) it.dispose()
        }

        if (!isForce) {
            // A timestamp of 0 means no fetch has run yet. With an interval of 300 s and a last
            // call 120000 ms ago, 120000 < 300000, so the call returns without loading.
            if (AdsPrefs.getInstance().lastPreFetchAdsCallTimestamp != 0L) {
                val difference =
                    System.currentTimeMillis() - AdsPrefs.getInstance().lastPreFetchAdsCallTimestamp
                if (difference < AdsPrefs.getInstance().preFetchedTimeInterval * 1000) {
                    return
                }
            }
        }

        // Set before any load, so the interval counts from this attempt whether or not ads arrive.
        AdsPrefs.getInstance().lastPreFetchAdsCallTimestamp = System.currentTimeMillis()

        noOfAdsPerCategory = AdsPrefs.getInstance().noOfPreFetchedAd

        if (noOfAdsPerCategory <= 0) {
            adList.clear()
        }

        categoryList = context.resources.getStringArray(R.array.appnext_ads_category)
            .toList()


        val smartPlacementId =
            AdIds.getAdId(
                "AppNextSDK",
                "smart_search",
                "smart_search_pre_fetch",
                "native",
                AppConstants2.ShareTarget.KEYBOARD
            )

        // The Single never emits; loaded ads reach adList only through adListener, and each
        // category's stream is bounded by a 4-second timeout.
        mDisposable = Observable.fromIterable(categoryList)
            .subscribeOn(Schedulers.from(TaskExecutor.getExecutor()))
            .flatMap { category ->
                Single.create<Any> {
                    AdLoader.load(
                        BobbleApp.getInstance().applicationContext,
                        smartPlacementId,
                        NativeAdRequest().setSpecificCategories(category),
                        adListener,
                        noOfAdsPerCategory
                    )
                }.toObservable().timeout(4, TimeUnit.SECONDS)
            }
            .subscribe()
    }

    fun getMatchingAds(
        text: String,
        maxItem: Int = 3,
        horizontalAds: ArrayList<Any>,
        adCategory: ArrayList<String>,
        mPlacementId: String?,
        mVariant: String?,
        mDictName: String?
    ): Pair<String, List<Any>> {
        // Stored for adImpression to log later.
        mTypeText = text
        this.mPlacementId = mPlacementId
        this.mDictName = mDictName
        this.mVariant = mVariant
        // Words are lowercased, trimmed and split on spaces, empty words and duplicates removed:
        // "Play  Store play" gives ["play", "store"].
        val searchValue =
            text.lowercase(Locale.getDefault()).trim().split(" ").filter { it.isNotEmpty() }.distinct()
        // Blank text returns the previous results without clearing them.
        if (searchValue.isEmpty()) {
            return Pair(text, searchResultList.take(maxItem))
        }

        searchResultList.clear()

        // 1. Direct Result Ads
        for (result in horizontalAds) {
            // Each horizontal ad is tested against every search word, case-insensitively: "play"
            // matches the title "PlayStore". The contains check adds each object at most once.
            for (tempValue in searchValue) {
                val value = result as? NativeAd
                value?.let {
                    if (!searchResultList.contains(result) && it.adTitle.startsWith(tempValue, true)) {
                        searchResultList.add(result)

                        if (searchResultList.size >= maxItem) {
                            return Pair(text, searchResultList.take(maxItem))
                        }
                    }
                }
            }
        }

        // 2. Pre-fetched ads whose title matches a search word
        adList.forEach { categoryAd ->
            categoryAd.value.forEachIndexed { index, result ->
                for (tempValue in searchValue) {
                    val value = result as? NativeAd
                    value?.let {
                        if (it.adTitle.startsWith(tempValue, true)) {
                            val packageName = value.appPackageName
                            // Compared by package name, so a prefetched ad for an app already
                            // listed from horizontalAds is skipped.
                            if (containsAd(searchResultList, packageName) == -1) {
                                searchResultList.add(categoryAd.value.get(index))
                            }

                            if (searchResultList.size >= maxItem) {
                                return Pair(text, searchResultList.take(maxItem))
                            }
                        }
                    }
                }
            }
        }

        // 3. Fill up with pre-fetched ads of the requested categories
        for (category in adCategory) {
            // Category names must be lowercase to match the keys written by adListener.
            if (adList.containsKey(category)) {
                val adResponse = adList[category]

                if (!adResponse.isNullOrEmpty()) {
                    // May push the list past maxItem; the take below trims it.
                    addUniqueData(searchResultList, adResponse)
                }

                if (searchResultList.size >= maxItem) {
                    return Pair(text, searchResultList.take(maxItem))
                }
            }
        }

        // Returns fewer than maxItem items when there are not enough matches.
        return Pair(text, searchResultList.take(maxItem))
    }

    /**
     * Returns the index of the first item with this package name, or -1. NativeAd and
     * CampaignAdModel are compared ignoring case; any other item is compared by exact toString
     * equality.
     */
    fun containsAd(list: ArrayList<Any>, packageName: String): Int {
        list.forEachIndexed { index, item ->
            when (item) {
                is NativeAd -> {
                    if (packageName.equals(item.appPackageName, true)) {
                        return index
                    }
                }
                is CampaignAdModel -> {
                    if (packageName.equals(item.appPackageName, true)) {
                        return index
                    }
                }
                else -> {
                    if (packageName == item.toString()) {
                        return index
                    }
                }
            }
        }
        return -1
    }

    /**
     * Adds each ad whose package is not already in list. With a position of 0 or more, every
     * insert uses that same index, so adding [A, B] at 0 to [X] gives [B, A, X].
     */
    fun addUniqueData(list: ArrayList<Any>, newList: List<Any>, position: Int = -1) {
        newList.forEach { ad ->
            val packageName = when (ad) {
                is NativeAd -> {
                    ad.appPackageName
                }
                is CampaignAdModel -> {
                    // A CampaignAdModel without a package name is keyed by its toString.
                    ad.appPackageName ?: ad.toString()
                }
                else -> ad.toString()
            }

            // Only the new name is trimmed; names already in list are compared as they are.
            if (containsAd(list, packageName.trim()) == -1) {
                if (position > -1) {
                    list.add(position, ad)
                } else {
                    list.add(ad)
                }
            }
        }
    }
}

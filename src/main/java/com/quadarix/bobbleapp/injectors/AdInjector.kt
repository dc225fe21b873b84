/*
 * Turns a native ad view into a list item that the content SDK can place inside a content pack.
 * onCreate builds the view, starts the ad load and reads the insertion position from the prefs.
 * canInject then checks that position and the ads-disabled pref, and onCreateView returns that
 * same view. A failed load asks the host to remove this item, and onDestroy destroys the ad.
 */
package com.quadarix.bobbleapp.injectors

import android.view.View
import android.view.ViewGroup
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.ads.view.BobbleAdView
import com.quadarix.bobbleapp.util.AppConstants2
import com.quadarix.bobblesdk.content.sdk.interfaces.ItemInjector

class AdInjector(private val contentPackId: Int, private val location: AppConstants2.ShareTarget, private val contentLocation: String) : ItemInjector() {

    // Stays negative (no injection) until a position is read from the prefs
    override var position  = -1

    lateinit var adView : BobbleAdView

    override fun onCreate() {
        adView = BobbleAdView(context)
        adView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Auto-destroy is off because the ad is destroyed explicitly in onDestroy.
        adView.shouldAutoDestroy = false
        adView.adListener = object : BobbleAdView.AdViewListener {
            override fun onAdFailed() {
                // When the ad view reports no ad, this injector's item is dropped from the list.
                injectorCallbacks.removeItem(this@AdInjector)
            }

        }
        // APP gives "App-StickerTab"; every other share target, keyboard included, gives
        // "Keyboard-StickerTab".
        val subLocation = if (location == AppConstants2.ShareTarget.APP) "App-StickerTab" else "Keyboard-StickerTab"
        adView.loadAd(contentPackId.toLong(), contentLocation, subLocation, "", location)
        position = BobbleApp.getInstance().bobblePrefs.nativeAdPosition(location, contentLocation).get()
    }

    override fun onCreateView(parent: ViewGroup): View {
        return adView
    }

    override fun canInject(): Boolean {
        return BobbleApp.getInstance().bobblePrefs.adsDisabled().get().not() && position >= 0
    }

    override fun onDestroy() {
        adView.destroyAd()
    }

}

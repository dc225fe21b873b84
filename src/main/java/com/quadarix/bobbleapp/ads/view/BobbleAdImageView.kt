/*
 * Reports a DISPLAYED monetization event to an attached ad manager each time this image view draws
 * and the manager's displayed flag for the view's ad type is still unset. The owner must assign
 * adManager and set type to "native" or "banner" before the view is drawn. The manager's native or
 * banner recommendation supplies the event's title, resource type, identifier and source.
 */
package com.quadarix.bobbleapp.ads.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.quadarix.bobbleapp.nativead.AdManager
import com.quadarix.bobbleapp.util.AppConstants2

/**
 * Custom ImageView for handling bobble ads
 */
class BobbleAdImageView : AppCompatImageView {

    /**
     * Stays null until an owner assigns it, and while it is null, drawing reports nothing.
     */
    var adManager: AdManager? = null
    /**
     * Only the exact values "native" and "banner" lead to tracking; the empty default or any other
     * string leaves onDraw as a plain image draw.
     */
    var type = ""

    //region Constructor
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)
    //endregion

    //region onDraw
    // Reports the ad of this view's type as displayed, unless the ad manager already marks it so
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        adManager?.let {
            // onDraw can run many times for one ad, so the manager's displayed flag is the only
            // guard against repeat events. A native view whose flag is already true falls through
            // to the banner test, which fails on its type, so nothing is sent.
            if (it.nativeDisplayed.not() && type == "native") {
                it.nativeRecommendation?.let { nativeRecommendationAd ->
                    it.trackMonetizationEvent(
                            "BobbleAPI",
                            "native",
                            it.nativeRequestId,
                            nativeRecommendationAd.title,
                            AppConstants2.AdRequestState.DISPLAYED,
                            nativeRecommendationAd.previewResourceType,
                            nativeRecommendationAd.recommendationIdentifier,
                            "",
                            nativeRecommendationAd.source
                    )
                }
            } else if (it.bannerDisplayed.not() && type == "banner") {
                it.bannerRecommendation?.let { bannerRecommendation ->
                    it.trackMonetizationEvent(
                            "BobbleAPI",
                            "banner",
                            it.bannerRequestId,
                            bannerRecommendation.title,
                            AppConstants2.AdRequestState.DISPLAYED,
                            bannerRecommendation.previewResourceType,
                            bannerRecommendation.recommendationIdentifier,
                            "",
                            bannerRecommendation.source
                    )
                }
            }
        }
    }
    //endregion
}

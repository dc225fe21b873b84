/*
 * Hosts one native ad: the view owns an AdManager and starts a load through it with itself as the
 * load listener. On success it inflates and fills a layout chosen by the manager's native
 * distributor. While loading, the background shows a random colour, and a load failure or a
 * success with a null ad object is passed to adListener as onAdFailed. The manager is destroyed
 * when the view leaves the window unless shouldAutoDestroy is cleared, in which case the owner
 * must call destroyAd.
 */
package com.quadarix.bobbleapp.ads.view

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import com.quadarix.bobbleapp.nativead.AdLoadListener
import com.quadarix.bobbleapp.nativead.AdManager
import com.quadarix.bobbleapp.binding.AppnextNativeAdBinding
import com.quadarix.bobbleapp.binding.ResponsiveNativeAdBinding
import com.quadarix.bobbleapp.util.AppConstants2
import com.quadarix.bobbleapp.util.AppConstants2.AdFormat
import com.quadarix.bobbleapp.util.AppConstants2.AdProvider
import com.quadarix.bobbleapp.util.AppConstants2.ShareTarget
import com.quadarix.bobbleapp.util.Logger
import com.quadarix.bobblesdk.core.interfaces.GlideRequestListener
import com.quadarix.bobblesdk.core.utils.GeneralUtils

/**
 * A view for displaying bobble ads
 */
class BobbleAdView : FrameLayout, AdLoadListener {
    /**
     * Created with the view and handed to the BobbleAdImageView in the Bobble API layout, so both
     * track against the same request.
     */
    val adManager = AdManager()

    // If user wants to control the destroying process of the AdView manually
    var shouldAutoDestroy: Boolean = true


    //region Constructor
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)
    //endregion

    //region Override
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Any detach, including a temporary one, destroys the ad here; clear shouldAutoDestroy to
        // keep the ad across a reattachment.
        if (shouldAutoDestroy) {
            destroyAd()
        }
    }
    //endregion

    //region Ad Management
    fun loadAd(id: Long, type: String, placementLocation: String, subLocation: String, location: ShareTarget) {
        // Results come back through this view's onAdLoadStart, onAdLoadSuccess and
        // onAdLoadFailure, since it passes itself as the listener.
        adManager.initAds(
                id,
                type,
                placementLocation,
                subLocation,
                location,
                this,
                true,
                false,
                false
        )
    }

    fun destroyAd() {
        adManager.destroy()
    }
    //endregion

    //region Interface
    interface AdViewListener {
        fun onAdFailed()
    }

    var adListener: AdViewListener? = null
    //endregion

    //region AdLoadListener
    override fun onAdLoadSuccess(adManager: AdManager?, adType: AdFormat) {
        // The ad format argument is ignored. A null manager or an unknown distributor binds
        // nothing and does not call onAdFailed, so the placeholder colour stays shown.
        when (adManager?.nativeDistributor) {
            AdProvider.APPNEXT -> bindAppnextAd()
            AdProvider.BOBBLE_API -> bindBobbleApiAd()
            else -> {}
        }
    }

    override fun onAdLoadFailure(adManager: AdManager?, adType: AdFormat) {
        adListener?.onAdFailed()
    }

    override fun onAdLoadStart(adManager: AdManager?, adType: AdFormat) {
        // Acts as a placeholder until a bound layout covers it.
        setBackgroundColor(GeneralUtils.getRandomDrawableColor(context))
    }
    //endregion

    //region Binding ad
    private fun bindAppnextAd() {
        val adBinding = AppnextNativeAdBinding.inflate(LayoutInflater.from(context), this)
        // The icon, title and media are filled from the ad object, and only then is the container
        // shown and its media muted; a null ad reports failure without showing the container.
        adManager.nativeAd?.also { nativeAd ->
            nativeAd.downloadAndDisplayImage(context, adBinding.adIcon, nativeAd.iconURL)
            adBinding.adHeadline.text = nativeAd.adTitle
            nativeAd.setMediaView(adBinding.adMedia)
            nativeAd.registerClickableViews(adBinding.adView)
            nativeAd.nativeAdView = adBinding.adView
            adBinding.adView.visibility = View.VISIBLE
            nativeAd.mediaView?.setMute(true)
        } ?: run {
            adListener?.onAdFailed()
        }
    }

    private fun bindBobbleApiAd() {
        // Attaching the inflated layout and giving its image the manager lets BobbleAdImageView
        // report display when it draws, in addition to the Glide callback below.
        val binding = ResponsiveNativeAdBinding.inflate(LayoutInflater.from(context), this, true)
        binding.adImage.adManager = adManager
        adManager.nativeRecommendation?.let { nativeRecommendationAd ->
            Glide.with(context).load(nativeRecommendationAd.previewResourceURL).placeholder(
                    ColorDrawable(
                            GeneralUtils.getRandomDrawableColor(
                                    context
                            )
                    )
            )
                    .dontAnimate()
                    .listener(object : GlideRequestListener() {
                        // Reads the recommendation from the manager at completion time rather than
                        // the captured one, so its fields may be null. Success reports DISPLAYED
                        // and failure reports FAILED, with the other arguments identical.
                        override fun onComplete(success: Boolean) {
                            if(success) {
                                adManager.apply {
                                    trackMonetizationEvent(
                                            "BobbleAPI",
                                            "native",
                                            nativeRequestId,
                                            nativeRecommendation?.title,
                                            AppConstants2.AdRequestState.DISPLAYED,
                                            nativeRecommendation?.previewResourceType,
                                            nativeRecommendation?.recommendationIdentifier,
                                            "",
                                            nativeRecommendation?.source
                                    )
                                }
                            } else {
                                adManager.apply {
                                    trackMonetizationEvent(
                                            "BobbleAPI",
                                            "native",
                                            nativeRequestId,
                                            nativeRecommendation?.title,
                                            AppConstants2.AdRequestState.FAILED,
                                            nativeRecommendation?.previewResourceType,
                                            nativeRecommendation?.recommendationIdentifier,
                                            "",
                                            nativeRecommendation?.source
                                    )
                                }
                            }
                        }
                    })
                    .into(binding.adImage)
            binding.adImage.setOnClickListener {
                // A null or empty click URL makes the tap do nothing.
                val clickURL = nativeRecommendationAd.clickURL
                if (!clickURL.isNullOrEmpty()) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(clickURL)
                    // NEW_TASK lets the view's context, which may not be an Activity, start the
                    // external handler.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    try {
                        context.startActivity(intent)
                    } catch (e: Exception) {
                        // A URL that no installed app can open throws here, and the exception is
                        // logged instead of crashing on the tap.
                        Logger.e(e)
                    }
                }
            }
        } ?: run {
            // With no recommendation there is no image or click handler; the empty layout stays
            // attached while the owner is told of the failure.
            adListener?.onAdFailed()
        }
    }
    //endregion
}

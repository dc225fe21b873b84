/*
 * Shows a bottom banner for the active survey when that survey targets this content pack. onCreate
 * takes the survey from BLSHelper, and canInject checks its settings, the pack id and the network.
 * onCreateView shows a random banner, counts and tracks an impression once its image loads, and
 * makes it clickable when a click URL exists. survey is lateinit, so reading it anywhere needs
 * onCreate to have found a survey first.
 */
package com.quadarix.bobbleapp.injectors

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.quadarix.bobbleapp.bls.ActiveSurvey
import com.quadarix.bobbleapp.bls.BLSHelper
import com.quadarix.bobbleapp.binding.BlsBannerContentViewBinding
import com.quadarix.bobbleapp.prefs.SurveyPreferences
import com.quadarix.bobbleapp.prefs.KeyboardPreferences
import com.quadarix.bobbleapp.services.BobbleKeyboard
import com.quadarix.bobbleapp.util.AppConstants2
import com.quadarix.bobbleapp.util.BannerTracker
import com.quadarix.bobbleapp.util.Logger
import com.quadarix.bobbleapp.util.NetworkInfoHelper
import com.quadarix.bobbleapp.util.StringUtils2
import com.quadarix.bobblesdk.content.sdk.interfaces.ItemInjector
import com.quadarix.bobblesdk.core.interfaces.GlideRequestListener
import java.util.Random

class SurveyBannerInjector(val contentPackId: Int, val location : AppConstants2.ShareTarget, val contentLocation : String?) : ItemInjector() {

    lateinit var survey : ActiveSurvey
    /**
     * Guards the lateinit survey; it is true only once onCreate has assigned it.
     */
    private var surveyReady = false

    override fun onCreate() {
        val activeSurvey = BLSHelper.getInstance().activeSurvey
        // A null active survey leaves surveyReady false and survey uninitialised, so canInject
        // returns false.
        activeSurvey?.let {
            survey = it
            surveyReady = true
        }

    }

    override fun onCreateView(parent: ViewGroup): View {
        val binding =
            BlsBannerContentViewBinding.inflate(LayoutInflater.from(context), parent, false)

        val displaySettings = survey.displaySettings

        val banners = displaySettings.banners
        // nextInt(size) gives an index from 0 to size-1; with 3 banners it picks 0, 1 or 2. An
        // empty list would throw, which canInject rules out.
        val banner = banners[Random().nextInt(banners.size)]
        val imageUrl = banner.imageUrl
        Glide.with(context)
            .load(imageUrl)
            .listener(object : GlideRequestListener() {
                override fun onComplete(success: Boolean) {
                    // Only a successful image load counts as an impression.
                    if (success.not()) {
                        return
                    }
                    // The count is incremented and applied before trackImpression reads it back,
                    // so the reported count includes this showing.
                    SurveyPreferences.getInstance().incrementSurveyBannerShownCount(survey.id)
                    SurveyPreferences.getInstance().applyChanges()

                    BannerTracker.trackImpression(
                        BobbleKeyboard.sourceName,
                        survey.id,
                        banner.id,
                        contentLocation,
                        KeyboardPreferences.getInstance().keyboardSessionsVersionSpecific,
                        SurveyPreferences.getInstance()
                            .getSurveyBannerShownCount(survey.id),
                        contentPackId.toLong(),
                        -1,
                        location.toString()
                    )
                }
            }).into(binding.bannerImage)

        val clickUrl = survey.displaySettings.clickUrl
        // Without a click URL the banner gets no click listener and is display-only.
        if (StringUtils2.isNotEmpty(clickUrl)) {
            binding.bannerImage.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The survey is marked taken and timestamped before launch, so this holds even
                    // if no app can open the URL.
                    SurveyPreferences.getInstance().setSurveyTaken(survey.id, true)
                    SurveyPreferences.getInstance().setLastSurveyTakenTimestamp(System.currentTimeMillis())
                    SurveyPreferences.getInstance().applyChanges()

                    val intent =
                        Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl))
                    // NEW_TASK lets startActivity work when the context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    try {
                        context.startActivity(intent)
                    } catch (e: Exception) {
                        Logger.logException(e)
                    }

                    // The click reports the shown count as it stands; it is not incremented on
                    // click.
                    BannerTracker.trackClick(
                        BobbleKeyboard.sourceName,
                        survey.id,
                        banner.id,
                        contentLocation,
                        KeyboardPreferences.getInstance().keyboardSessionsVersionSpecific,
                        SurveyPreferences.getInstance()
                            .getSurveyBannerShownCount(survey.id),
                        contentPackId.toLong(),
                        -1,
                        location.toString()
                    )

                }

            })
        }

        return binding.root
    }

    override fun canInject(): Boolean {
        // surveyReady is checked first, so the && chain stops before the lateinit survey is read
        // when none was found. The pack id must also be in the survey's list and the network
        // connected.
        return surveyReady && survey.displaySettings != null && survey.displaySettings.contentPackIds != null && survey.displaySettings.banners != null && survey.displaySettings.banners.isNotEmpty() && survey.displaySettings.contentPackIds.contains(contentPackId.toLong()) && NetworkInfoHelper.isNetworkConnected(context)
    }
}

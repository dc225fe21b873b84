/*
 * Shows the onboarding screen where the user picks a keyboard layout: an auto-scrolling image
 * carousel in a collapsible app bar above a list of layouts, with an optional voice-over. onCreate
 * builds the carousel, the list and the app bar listener once. Each onResume reloads the layouts
 * for the regional language and either replays the voice-over or logs it as muted. The app bar's
 * expanded or collapsed state sets isWelcomeFlow, which picks both the clip and the audio id sent
 * to analytics. Picking a layout opens KeyboardEducationV2 and records in UserPrefs that layouts
 * were selected.
 */
package com.quadarix.bobbleapp.onboarding

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bobble.crousel.CarouselBuilder
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.activities.BobbleBaseActivity
import com.quadarix.bobbleapp.audio.AudioPlayer
import com.quadarix.bobbleapp.audio.GrowthPreferences
import com.quadarix.bobbleapp.binding.OnboardingV4Binding
import com.quadarix.bobbleapp.custom.AppBarStateListener
import com.quadarix.bobbleapp.custom.ZoomLinearLayoutManager
import com.quadarix.bobbleapp.languages.LanguagePrefs
import com.quadarix.bobbleapp.languages.LanguageUtils
import com.quadarix.bobbleapp.languages.data.repository.LanguageRepository
import com.quadarix.bobbleapp.onboarding.layouts.KeyboardLayoutAdapter
import com.quadarix.bobbleapp.prefs.AppPreferences2
import com.quadarix.bobbleapp.prefs.UserPrefs
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel
import com.quadarix.bobbleapp.util.Logger
import com.quadarix.bobbleapp.util.ShareUtils2
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class OnboardingV4Activity : BobbleBaseActivity() {

    private lateinit var binding: OnboardingV4Binding
    private lateinit var recyclerAdapter: KeyboardLayoutAdapter
    /**
     * Read from the launching intent, then passed to the adapter and forwarded to the next screen.
     */
    private var isFromSplash: Boolean = false
    private lateinit var carousel: View
    /**
     * Starts as the default English id and is replaced in onCreate by the current regional
     * language uid. loadLayouts matches it against the onboarding id array.
     */
    private var languageId = LanguagePrefs.getInstance().defaultEnglishLanguageId
    private lateinit var bobbleAudioPlayer: AudioPlayer
    /**
     * True while the app bar is expanded and false once it collapses. It starts true, so the first
     * resume uses the welcome clip.
     */
    private var isWelcomeFlow = true
    private val appConfig: AppPreferences2 = BobbleApp.getInstance().settings

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = OnboardingV4Binding.inflate(layoutInflater)
        setContentView(binding.root)
        bobbleAudioPlayer = AudioPlayer()
        // The mute state is kept in GrowthPreferences, so it lasts beyond this screen. Muting stops
        // playback at once. Unmuting only swaps the icon; a clip plays on the next resume or app
        // bar state change.
        binding.soundIcon.setOnClickListener {
            if (GrowthPreferences.getInstance().isAudioSwitch) {
                GrowthPreferences.getInstance().isAudioSwitch = false
                binding.soundIcon.setImageResource(R.drawable.onboarding_mute)
                bobbleAudioPlayer.stop()
            } else {
                GrowthPreferences.getInstance().isAudioSwitch = true
                binding.soundIcon.setImageResource(R.drawable.onboarding_unmute)
            }
        }
        binding.onboardingBackButton.setOnClickListener {
            onBackPressed()
        }
        // A null intent or a missing extra both give false.
        isFromSplash = intent?.getBooleanExtra("isFromSplash", false) ?: false
        languageId = LanguagePrefs.getInstance().currentRegionalLanguageUid

        setupCarousel()
        // recyclerAdapter has to be assigned here, before onResume runs loadLayouts, because the
        // load delivers its result to the adapter.
        setupRecycler()
        setupAppBar()
    }

    override fun onPause() {
        super.onPause()
        bobbleAudioPlayer.stop()
    }

    override fun onStop() {
        super.onStop()
        // The player is stopped in onPause and its resources are freed here once the screen is no
        // longer visible.
        bobbleAudioPlayer.release()
    }

    override fun onResume() {
        super.onResume()
        loadLayouts()
        // With sound on, this plays the clip for the current app bar state. With sound off, it
        // logs a zero-length audio event and shows the mute icon.
        updateSoundToggle(isWelcomeFlow)
    }

    private fun setupAppBar() {
        binding.appBarLayout.addOnOffsetChangedListener(object :
            AppBarStateListener() {
            // Only the expanded and collapsed states change the flow. Each such change restarts
            // the audio handling, and any other state is just logged.
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: AppBarStateListener.AppBarState?) {
                when (state) {
                    AppBarStateListener.AppBarState.EXPANDED -> {
                        isWelcomeFlow = true
                        updateSoundToggle(isWelcomeFlow)
                    }
                    AppBarStateListener.AppBarState.COLLAPSED -> {
                        isWelcomeFlow = false
                        updateSoundToggle(isWelcomeFlow)
                    }
                    else -> Logger.log(javaClass.name, "Idle")
                }
            }

            override fun onOffsetChanged(offset: Int) {}
        })
    }

    private fun updateSoundToggle(isWelcomeLayout: Boolean) {
        if (GrowthPreferences.getInstance().isAudioSwitch) {
            binding.soundIcon.setImageResource(R.drawable.onboarding_unmute)
            playVoiceOver()
        } else {
            // While muted, every call logs an audio_played event with length 0 and action false.
            // It uses the clip id that the current state would have played.
            if (isWelcomeFlow)
                OnboardingAnalytics.trackAudioPlayed(
                    "welcome", 0,
                    false, "app_layout_selection_screen"
                )
            else
                OnboardingAnalytics.trackAudioPlayed(
                    "selectKBLayout", 0,
                    false, "app_layout_selection_screen"
                )

            binding.soundIcon.setImageResource(R.drawable.onboarding_mute)
            bobbleAudioPlayer.stop()
        }
    }

    /**
     * The clip depends on isWelcomeFlow and on the regional language: ta_LK gets the ta clip and
     * any other language gets the si clip. The completion listener then logs the clip's full
     * duration in milliseconds with completed true.
     */
    private fun playVoiceOver() {
        if (isWelcomeFlow) {
            if (LanguagePrefs.getInstance().currentRegionalLanguageId != "ta_LK")
                bobbleAudioPlayer.playResource(R.raw.si_v01)
            else
                bobbleAudioPlayer.playResource(R.raw.ta_v01)
            bobbleAudioPlayer.setCompletionListener(object: MediaPlayer.OnCompletionListener {
                override fun onCompletion(mp: MediaPlayer?) {
                    OnboardingAnalytics.trackAudioPlayed("welcome", mp?.duration!!, true, "app_layout_selection_screen")
                }
            })
        }
        else {
            if (LanguagePrefs.getInstance().currentRegionalLanguageId != "ta_LK")
                bobbleAudioPlayer.playResource(R.raw.si_v5)
            else
                bobbleAudioPlayer.playResource(R.raw.ta_v5)
            bobbleAudioPlayer.setCompletionListener(object: MediaPlayer.OnCompletionListener {
                override fun onCompletion(mp: MediaPlayer?) {
                    OnboardingAnalytics.trackAudioPlayed("selectKBLayout", mp?.duration!!, true, "app_layout_selection_screen")
                }
            })
        }
    }

    private fun setupRecycler() {
        recyclerAdapter = KeyboardLayoutAdapter(this, isFromSplash)
        binding.layoutRecycler.adapter = recyclerAdapter
        binding.layoutRecycler.layoutManager = ZoomLinearLayoutManager(
            this,
            RecyclerView.VERTICAL,
            false
        )
        // Selecting a layout opens KeyboardEducationV2 with the same isFromSplash flag and then
        // sets the selection flag. The selected id is not used here.
        recyclerAdapter.setOnLayoutSelectedListener { id ->
            val intent = Intent(this, KeyboardEducationV2::class.java)
            intent.putExtra("isFromSplash", isFromSplash)
            startActivity(intent)
            markOnboardingDone()
        }
    }

    /**
     * Builds three full-size image views and loads the ta or si images for them, based on the
     * language code in the app settings. They are handed to a carousel that auto-scrolls every
     * 3000 ms.
     */
    private fun setupCarousel() {
        val img1 = AppCompatImageView(this)
        img1.scaleType = ImageView.ScaleType.FIT_XY

        val img2 = AppCompatImageView(this)
        img2.scaleType = ImageView.ScaleType.FIT_XY

        val img3 = AppCompatImageView(this)
        img3.scaleType = ImageView.ScaleType.FIT_XY

        val data = arrayListOf<View>(img1, img2, img3)
        if (appConfig.languageCodePref().value != "ta_LK") {
            loadImage(R.drawable.si_onboarding_01, img1)
            loadImage(R.drawable.si_onboarding_02, img2)
            loadImage(R.drawable.si_onboarding_03, img3)
        } else {
            loadImage(R.drawable.ta_onboarding_01, img1)
            loadImage(R.drawable.ta_onboarding_02, img2)
            loadImage(R.drawable.ta_onboarding_03, img3)
        }


        carousel = CarouselBuilder().setContext(this).setAutoScroll(true).setInterval(3000L)
            .setViews(data)
            .build()

        // Clearing first keeps only one carousel in the container.
        binding.crouselContainer.removeAllViews()
        binding.crouselContainer.addView(carousel, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT))
    }

    private fun loadImage(resId: Int, view: AppCompatImageView) {
        // Nothing loads once the activity is no longer alive. Otherwise the view shows the primary
        // colour as a placeholder until Glide finishes.
        if (ShareUtils2.isActivityAlive(this)) {
            val colorDrawable = ColorDrawable()
            colorDrawable.setColor(ContextCompat.getColor(this, R.color.primary_color))
            Glide.with(this)
                .load(resId)
                .placeholder(colorDrawable)
                .into(view)
        }
    }

    @SuppressLint("CheckResult")
    fun loadLayouts() {
        var observable: Single<List<LayoutsModel>>? = null
        // A non-default languageId is looked up in the onboarding_language_ids array, and the
        // first match passes its index and value to getRegionalLayoutIds. For example, with array
        // [5, 9] and languageId 9, the call is getRegionalLayoutIds(1, 9).
        if (languageId != LanguageUtils.defaultLanguageId()) {
            for ((i, value) in resources.getIntArray(R.array.onboarding_language_ids)
                .withIndex()) {
                if (value == languageId) {
                    observable = LanguageRepository.getInstance().getLayoutsFor(
                        LanguagePrefs.getInstance().getRegionalLayoutIds(i, value.toLong())
                    )
                    break
                }
            }
        }

        // This covers both the default language and a languageId missing from the array: both fall
        // back to the default English layout ids.
        if (observable == null)
            observable = LanguageRepository.getInstance().getLayoutsFor(LanguagePrefs.getInstance().defaultEnglishLayoutIds)

        observable?.let {
            // The query runs on the io scheduler and the result arrives on the main thread.
            // Success fills the adapter, logs the landed event and schedules the scroll, while an
            // error leaves the list as it was.
            it.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : SingleObserver<List<LayoutsModel>> {
                    override fun onSuccess(t: List<LayoutsModel>) {
                        recyclerAdapter.setLayouts(t)
                        OnboardingAnalytics.trackLayoutsLanded(t)
                        scheduleRecyclerScroll()
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onError(e: Throwable) {
                    }
                })
        }
    }

    private fun markOnboardingDone() {
        // This is set right after the next screen is started, from the layout selection listener.
        UserPrefs.getInstance().isHaveUserSelectedKeyboardLayouts = true
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    private fun scheduleRecyclerScroll() {
        // Nudge the list once, after it has been laid out with a height
        binding.layoutRecycler.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Layout passes with zero height are skipped, and the listener stays registered.
                // The first pass with a height scrolls by -50 pixels and unregisters, so each
                // successful load moves the list once.
                if (binding.layoutRecycler.measuredHeight > 0) {
                    binding.layoutRecycler.scrollBy(0, -50)
                    binding.layoutRecycler.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        })
    }
}

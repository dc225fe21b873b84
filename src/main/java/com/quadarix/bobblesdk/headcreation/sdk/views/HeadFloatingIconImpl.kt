/*
 * Shows the user's current head image in a floating button or, when there is none, a camera icon
 * that starts head creation. At construction the view themes itself from XML attributes and
 * subscribes to current-head changes. Each change is resolved on an IO thread into an OptionalHead
 * and then applied on the main thread. A one-time text animation runs only after the first result
 * has arrived, once animateText has allowed it, and only while no head is shown. Detaching clears
 * pending handler callbacks and the subscription.
 */
package com.quadarix.bobblesdk.headcreation.sdk.views

import android.animation.LayoutTransition
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import com.bumptech.glide.Glide
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadManager
import com.quadarix.bobblesdk.core.interfaces.head.HeadFloatingIcon
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.core.model.HeadCategory
import com.quadarix.bobblesdk.headcreation.R
import com.quadarix.bobblesdk.headcreation.crop.HeadCharacterUtils
import com.quadarix.bobblesdk.headcreation.binding.FloatingHeadViewBinding
import com.quadarix.bobblesdk.headcreation.database.HeadDB
import com.quadarix.bobblesdk.headcreation.logger.HeadCreationLogger
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HeadFloatingIconImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : HeadFloatingIcon(context, attrs) {
    /**
     * This value is read from XML, and animateText copies it into canAnimate, so false disables
     * the text animation for good.
     */
    private var canExpand: Boolean = false
    private var showBorder: Boolean = false

    private val disposable = CompositeDisposable()
    private var canAnimate: Boolean = false
    /**
     * This flag is set when the text animation starts, so the animation runs at most once per
     * view.
     */
    private var isAnimationDone: Boolean = false
    /**
     * This becomes true when the first head result reaches the main thread, and until then
     * checkForAnimation does nothing.
     */
    private var isInit: Boolean = false
    private var isHead: Boolean = false
    /**
     * These event parameters come from updateEventParams and are passed to the click loggers; they
     * stay null until it is called.
     */
    private var isKeyboardView: Boolean? = null
    private var screenName: String? = null
    private var sourcePackId: Int? = null

    /**
     * The layout is inflated with this view as its parent, so its views attach directly here.
     */
    val binding = FloatingHeadViewBinding.inflate(LayoutInflater.from(context), this)
    val animateHandler = Handler(Looper.getMainLooper())

    override fun updateEventParams(isKeyboardView: Boolean, screenName: String, sourcePackId: Int?) {
        this.isKeyboardView = isKeyboardView
        this.screenName = screenName
        this.sourcePackId = sourcePackId
    }

    init {
        // Theming runs first so that radius, canExpand and showBorder are set before any head
        // result is applied.
        applyTheme(context, attrs)
        layoutTransition = LayoutTransition()
        val headManager = BobbleHeadSDK.getHeadManager()
        // The stream listens for the current head id under UNISEX. Each emission is mapped on an
        // IO thread because the count and database reads below block.
        disposable.add(headManager.getCurrentHeadChangeListener(Gender.UNISEX.value)
            .observeOn(Schedulers.io()).map e@{
                val filtersConfig = BobbleHeadManager.Config()
                    .withHeadCategories(
                        HeadCategory.FNF,
                        HeadCategory.SELF
                    )
                val countObservable = headManager.getBobbleHeadsCount(filtersConfig)
                // blockingFirst holds this IO thread until the count stream emits its first value.
                val count = countObservable.blockingFirst()
                // The head is only looked up unless there are known to be no FNF or SELF heads
                if (count == null || count != 0) {
                    // The head is looked up by the emitted id, and a missing row falls through to
                    // the empty result.
                    val bobbleHead = HeadDB.getInstance().headDao().getHeadById(it)
                    if (bobbleHead != null) {
                        return@e OptionalHead(with(HeadCharacterUtils) { bobbleHead.requireBobbleHead() })
                    }
                }
                // An empty result is reached when the count is 0 or no row matches. For example, a
                // count of 0 skips the lookup, and the view ends in camera mode.
                OptionalHead(null)
            }.observeOn(AndroidSchedulers.mainThread()).doOnNext {
                // isInit is set before the check, so an animation that animateText allowed earlier
                // can start now. setCameraMode checks again, but isAnimationDone stops a second
                // start.
                isInit = true
                if (it.bobbleHead === null) {
                    checkForAnimation()
                }
            }.subscribe {
                val bobbleHead = it.bobbleHead
                if (bobbleHead != null) {
                    // A found head replaces the camera icon, and clicks then open the head chooser
                    // instead of head creation.
                    setHead(bobbleHead.headPath)
                } else {
                    setCameraMode()
                }
            })
    }

    private fun applyTheme(context: Context, attrs: AttributeSet?) {
        setBackgroundResource(R.drawable.head_floating_view_background)

        val typedAttributes =
            context.obtainStyledAttributes(attrs, R.styleable.HeadFloatingIconImpl)

        val primaryColor = typedAttributes.getColor(
            R.styleable.HeadFloatingIconImpl_hfiPrimaryColor, Color.GREEN
        )
        // When the attributes are absent, radius falls back to the library dimension, showBorder
        // defaults to true and canExpand to false.
        radius = typedAttributes.getDimension(
            R.styleable.HeadFloatingIconImpl_hfiRadius,
            context.resources.getDimension(R.dimen.bobble_head_floating_button_radius)
        )
        canExpand = typedAttributes.getBoolean(R.styleable.HeadFloatingIconImpl_hfiCanExpand, false)
        showBorder = typedAttributes.getBoolean(R.styleable.HeadFloatingIconImpl_hfiShowBorder, true)
        setPrimaryColor(primaryColor)
        // The TypedArray is recycled after all reads and must not be used afterwards.
        typedAttributes.recycle()
    }

    private fun setHead(headPath: String) {
        isHead = true
        Glide.with(this).load(headPath).into(binding.cameraIcon)
        setOnClickListener {
            HeadCreationLogger.logExploreHeadsPanelClicked(screenName,isKeyboardView,sourcePackId)
            listener?.onOpenChooseHeadPanel()
        }
    }

    override fun setPrimaryColor(colorInt: Int) {
        // The colour applies only when the root background is a GradientDrawable on API 21 or
        // later; otherwise the call has no effect.
        val background = binding.root.background
        if (background != null && background is GradientDrawable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            background.setColor(colorInt)
            if (!showBorder)
                // A zero-width stroke hides the border when showBorder is false.
                background.setStroke(0, 0)
        }
    }

    private fun setCameraMode() {
        isHead = false
        binding.cameraIcon.setImageResource(R.drawable.head_floating_camera_icon)
        setOnClickListener {
            HeadCreationLogger.logCreateHeadClicked(screenName, isKeyboardView, sourcePackId)
            listener?.onLaunchHeadCreationFlow()
        }
        checkForAnimation()
    }

    /**
     * This only allows the animation; it starts once checkForAnimation sees the first result in
     * and no head shown.
     */
    override fun animateText() {
        canAnimate = canExpand
        checkForAnimation()
    }

    private fun animateTextInternal() {
        // The icon is pinned to its current pixel width and the view wraps its content, so showing
        // the text widens the view instead of squeezing the icon.
        binding.cameraIcon.layoutParams.width = binding.cameraIcon.width
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        // The text fades in 1000 ms after this call and starts fading out at 3000 ms, so it stays
        // on screen for about two seconds before the fade-out begins.
        animateHandler.postDelayed(object : Runnable {
            override fun run() {
                val fadeInAnimation =
                    AnimationUtils.loadAnimation(context, R.anim.floating_icon_fade_in)
                binding.iconText.visibility = View.VISIBLE
                binding.iconText.startAnimation(fadeInAnimation)
                animateHandler.removeCallbacks(this)
                layoutTransition?.enableTransitionType(LayoutTransition.CHANGING)
            }

        }, 1000)
        animateHandler.postDelayed(object : Runnable {
            override fun run() {
                val fadeOutAnimation =
                    AnimationUtils.loadAnimation(context, R.anim.floating_icon_fade_out)
                binding.iconText.startAnimation(fadeOutAnimation)
                animateHandler.removeCallbacks(this)
                fadeOutAnimation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        // The text is hidden only after the fade-out ends, so it does not vanish
                        // in the middle of the animation.
                        binding.iconText.visibility = View.GONE
                        layoutTransition?.enableTransitionType(LayoutTransition.CHANGING)
                    }

                    override fun onAnimationRepeat(animation: Animation) {
                    }

                })
            }

        }, 3000)
    }

    private fun checkForAnimation() {
        // All four conditions are required. With canExpand false, canAnimate stays false and
        // nothing ever animates.
        if (!isAnimationDone && isInit && canAnimate && !isHead) {
            isAnimationDone = true
            animateTextInternal()
        }
    }

    override fun onDetachedFromWindow() {
        // Passing null removes every pending fade step, and disposing ends head updates. The
        // subscription is made only in init, so after a detach and reattach the view no longer
        // follows head changes.
        animateHandler.removeCallbacksAndMessages(null)
        disposable.dispose()
        super.onDetachedFromWindow()
    }

    /**
     * OptionalHead wraps a head that may be missing, because RxJava 2 streams cannot emit null.
     */
    data class OptionalHead(val bobbleHead: BobbleHead?)
}

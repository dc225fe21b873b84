/*
 * Hosts the head-creation UI: a circular card holding either the live camera feed or a loaded
 * image, an error message, a loading overlay, a progress ring, and a container for the current
 * step's screen. applyTheme sizes the head layout and the card from the stored keyboard or app
 * height and picks dark or light colours; the constructors call it once. showCamera, showPreview
 * and showError switch which of these is visible, and loadImage ends by calling showPreview. Back
 * and retry clicks are forwarded to listener.
 */
package com.quadarix.bobblesdk.headcreation.custom

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.quadarix.bobblesdk.core.interfaces.GlideRequestListener
import com.quadarix.bobblesdk.headcreation.R
import com.quadarix.bobblesdk.headcreation.binding.HeadCreationViewBinding
import com.quadarix.bobblesdk.headcreation.preferences.HeadCreationPrefs
import com.quadarix.bobblesdk.headcreation.screens.BaseScreen
import io.reactivex.disposables.CompositeDisposable
import androidx.camera.view.PreviewView

class HeadCreationView : ConstraintLayout {

    /**
     * Inflated in the property initialiser, which runs before either constructor body, so
     * applyTheme can already reach the views.
     */
    val binding: HeadCreationViewBinding = HeadCreationViewBinding.inflate(LayoutInflater.from(context), this)

    val cameraPreviewView: PreviewView = binding.cameraPreviewView

    var listener: Listener? = null
    var darkTheme = false
    var fromKeyboard = false
    private val defaultScaleType = ImageView.ScaleType.CENTER_CROP
    private val disposables = CompositeDisposable()

    constructor(
        context: Context,
        darkTheme: Boolean,
        fromKeyboard: Boolean
    ) : super(context) {
        this.darkTheme = darkTheme
        this.fromKeyboard = fromKeyboard
        applyTheme(context)
    }

    /**
     * This constructor leaves darkTheme and fromKeyboard false, so applyTheme uses the app view
     * height and the light colours.
     */
    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        applyTheme(context)
    }

    fun applyTheme(context: Context) {
        // The stored height is used as a fraction of the parent; it sets the head layout's percent
        // height and, multiplied by 100, drives the preview width.
        val headBackViewHeight = if (fromKeyboard) {
            HeadCreationPrefs.getKeyboardViewHeight()
        } else {
            HeadCreationPrefs.getAppViewHeight()
        }
        (binding.headLayout.layoutParams as LayoutParams).apply {
            matchConstraintPercentHeight = headBackViewHeight
        }

        val widthFactor = clampScale(headBackViewHeight * 100)
        (binding.previewContainer.layoutParams as LayoutParams).apply {
            matchConstraintPercentWidth = widthFactor
        }
        // Radius is half of the display width times the width fraction, e.g. 1080 px at 0.56 gives
        // 302.4 px, which rounds the card into a circle when its width is that share of the
        // display.
        binding.previewContainer.radius = context.resources.displayMetrics.widthPixels * widthFactor/2
        if (darkTheme) {
            binding.title.setTextColor(ContextCompat.getColor(context, R.color.NinetyPercentWhite))
            binding.headLayout.setBackgroundResource(R.drawable.create_head_back_dark)
            binding.backButton.setImageResource(R.drawable.s2_noun_back_30451_copy)
            binding.errorLogo.setTitleTextColor(ContextCompat.getColor(context, R.color.white))
            binding.errorLogo.setSubtitleTextColor(ContextCompat.getColor(context, R.color.white))
        } else {
            binding.title.setTextColor(ContextCompat.getColor(context, R.color.black))
            binding.headLayout.setBackgroundResource(R.drawable.create_head_back)
            binding.backButton.setImageResource(R.drawable.s2_back_light)
            binding.errorLogo.setTitleTextColor(ContextCompat.getColor(context, R.color.black))
            binding.errorLogo.setSubtitleTextColor(ContextCompat.getColor(context, R.color.black_transparent_80))
        }
        // Listeners are read when clicked, so assigning listener after construction still takes
        // effect; dummyView serves as the retry target.
        binding.backButton.setOnClickListener {
            listener?.onBackPressed()
        }
        binding.dummyView.setOnClickListener {
            listener?.onRetry()
        }
    }

    // Maps a height percentage to a width fraction between 0.5 and 0.7
    private fun clampScale(value: Float): Float {
        // Height percent 60 gives 50 + 10 × 0.625 = 56.25, truncated to 56 and returned as 0.56;
        // 90 gives 75, capped at 70 (0.7); 40 gives 43.75, raised to 50 (0.5).
        val min = 50f
        val max = 70f
        return ((min + (value - min) * 0.625f).toInt()).coerceIn(min.toInt(), max.toInt()) / 100f
    }

    fun showCamera() {
        // Camera mode keeps previewView invisible rather than gone and sets the container height
        // to 0, which ConstraintLayout treats as match-constraint.
        binding.previewView.visibility = View.INVISIBLE
        binding.cameraPreviewView.visibility = View.VISIBLE
        binding.previewContainer.visibility = View.VISIBLE
        binding.errorLogo.visibility = View.GONE
        binding.container.layoutParams.height = 0
    }

    fun showPreview() {
        binding.previewView.visibility = View.VISIBLE
        binding.cameraPreviewView.visibility = View.INVISIBLE
        binding.previewContainer.visibility = View.VISIBLE
        binding.errorLogo.visibility = View.GONE
        binding.container.layoutParams.height = 0
    }

    fun showError() {
        // Only the card and error logo change here; the container switches to wrapping its
        // content.
        binding.previewContainer.visibility = View.INVISIBLE
        binding.errorLogo.visibility = View.VISIBLE
        binding.container.layoutParams.height = LayoutParams.WRAP_CONTENT
    }

    fun setTitle(@StringRes title: Int, @StringRes body: Int) {
        binding.errorLogo.setTitleText(title)
        binding.errorLogo.setSubtitleText(body)
    }

    /**
     * visibility toggles the spinner only; a non-null bodyText is a string resource shown as the
     * title, null hides it. The mask overlay is darkened either way, and hideLoading clears both
     * views and the overlay.
     */
    fun showLoading(visibility: Boolean, bodyText: Int? = null) {
        if (visibility) {
            binding.previewLoading.visibility = View.VISIBLE
        } else {
            binding.previewLoading.visibility = View.GONE
        }
        if(bodyText != null){
            binding.previewTitle.visibility = View.VISIBLE
            binding.previewTitle.setText(bodyText)
        } else {
            binding.previewTitle.visibility = View.GONE
        }
        binding.circularMaskView.overlayColor = R.color.black_transparent_40
    }

    fun hideLoading() {
        binding.previewLoading.visibility = View.GONE
        binding.previewTitle.visibility = View.GONE
        binding.circularMaskView.overlayColor = android.R.color.transparent
    }

    fun setPreviewImage(uri: Uri) {
        loadImage(uri, defaultScaleType)
    }

    fun loadImage(uri: Uri, scaleType: ImageView.ScaleType) {
        binding.previewView.scaleType = scaleType
        // CENTER_INSIDE adds the final-head padding on all sides; other scale types reset it to
        // zero so padding from an earlier load is not carried over.
        if (scaleType == ImageView.ScaleType.CENTER_INSIDE) {
            context.resources.getDimension(R.dimen.padding_final_head).toInt().let {
                binding.previewView.setPadding(it, it, it, it)
            }
        } else {
            binding.previewView.setPadding(0, 0, 0, 0)
        }
        Glide.with(context)
            .load(uri)
            .listener(object : GlideRequestListener() {
                // Switches to preview mode whether or not the load succeeded.
                override fun onComplete(success: Boolean) {
                    showPreview()
                }
            })
            .into(binding.previewView)
    }

    fun setTitleText(text: String) {
        binding.title.text = text
    }

    fun setTitleText(@StringRes text: Int) {
        binding.title.setText(text)
    }

    fun showAnimation() {
        binding.animationView.visibility = View.VISIBLE
    }

    fun hideBackButton() {
        binding.backButton.visibility = View.INVISIBLE
    }

    fun setScreen(headCreationScreen: BaseScreen) {
        // Only one screen is hosted at a time; the new view gets match-parent params before being
        // added.
        binding.container.removeAllViews()
        headCreationScreen.getView().layoutParams = ViewGroup.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        binding.container.addView(headCreationScreen.getView())
    }

    fun showProgress(duration: Long, listener: CircularProgressBar.OnAnimationEndListener) {
        binding.circularProgressBar.visibility = View.VISIBLE
        binding.circularProgressBar.animateWithListener(duration, listener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposables.dispose()
    }

    fun showBackButton() {
        binding.backButton.visibility = View.VISIBLE
    }

    fun setProgress(progress: Int) {
        binding.circularProgressBar.setProgress(progress.toFloat())
    }

    fun hideProgress() {
        // hideProgress cancels the running animation, while stopProgress below only drops the end
        // listener before hiding.
        binding.circularProgressBar.visibility = View.GONE
        binding.circularProgressBar.cancelAnimation()
    }

    fun stopProgress() {
        binding.circularProgressBar.visibility = View.GONE
        binding.circularProgressBar.clearListener()
    }

    interface Listener {
        fun onBackPressed()
        fun onRetry()
    }

    fun getScreenContainerHeight() = binding.container.height

    fun setCameraClickListener(listener: OnClickListener?) {
        // Passing null removes the click listener from the camera preview.
        cameraPreviewView.setOnClickListener(listener)
    }
}

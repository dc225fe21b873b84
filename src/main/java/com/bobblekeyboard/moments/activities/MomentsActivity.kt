package com.bobblekeyboard.moments.activities

import android.content.Context
import android.widget.Button
import android.widget.FrameLayout
import com.bobblekeyboard.youmoji.YouMojiModel
import com.bobblekeyboard.youmoji.YouMojiRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The moments camera shown inside the keyboard for the app [packageName]. While it is on screen
 * the screen is at full brightness, to light a selfie; its gallery button opens the saved
 * YouMojis. The device camera is a stand-in here, so no moment is captured to share.
 */
class MomentsActivity(context: Context, private val packageName: String?) : FrameLayout(context) {

    interface MomentsListener {
        fun onContentShare(stickerPath: String?, gifPath: String?, momentId: String?, momentsCategory: String?)
        fun onYouMojiGalleryTap(youMojiURIs: List<YouMojiModel>)
        fun setScreenBrightness(): Float
        fun resetScreenBrightness(originalBrightness: Float)
        fun onKeyboardPress()
    }

    private var listener: MomentsListener? = null
    private var originalBrightness: Float? = null
    private val disposables = CompositeDisposable()

    init {
        addView(Button(context).apply {
            text = "YouMoji"
            setOnClickListener { openGallery() }
        }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setListener(listener: MomentsListener?) {
        this.listener = listener
    }

    private fun openGallery() {
        disposables.add(YouMojiRepository.getInstance().getYouMojis()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ youMojis -> listener?.onYouMojiGalleryTap(youMojis) }, { }))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (originalBrightness == null) originalBrightness = listener?.setScreenBrightness()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        originalBrightness?.let { listener?.resetScreenBrightness(it) }
        originalBrightness = null
        disposables.clear()
    }
}

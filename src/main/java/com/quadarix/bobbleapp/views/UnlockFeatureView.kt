/*
 * Shows an "unlocked feature" card for a TopBarFeature. setView writes the feature's name string,
 * picks an emoji string, and renders it to a bitmap on the TaskExecutor background executor. On
 * the main thread, it then sets the prefix text and the icon. Only the latest subscription is kept
 * in mDisposable, and it is disposed when the view leaves the window.
 */
package com.quadarix.bobbleapp.views

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.executor.TaskExecutor
import com.quadarix.bobbleapp.binding.UnlockFeatureBinding
import com.quadarix.bobbleapp.topbar.TopBarFeature
import com.quadarix.bobbleapp.util.ImageUtils

import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.Callable

class UnlockFeatureView : ConstraintLayout {

    /**
     * Property initializer, so the binding is inflated and attached before either constructor body
     * runs.
     */
    var mBinding: UnlockFeatureBinding? = UnlockFeatureBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )
    /**
     * Holds the subscription of the most recent render so it can be cancelled by a newer setView
     * or by detach.
     */
    var mDisposable: Disposable? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?,defStyleAttr: Int) : super(context, attrs,defStyleAttr)

    fun setView(featureType: TopBarFeature) {
        //update view - bindings using type
        updateFeature(featureType)
    }

    private fun updateFeature(feature: TopBarFeature) {
        // Used as an expression, this when must cover every TopBarFeature value, so any new value
        // needs its own branch here.
        var emoji : String = when(feature){
            TopBarFeature.POPTEXT ->{
                mBinding?.itemName?.text = context.getString(R.string.pop_text_name)
                "\uD83D\uDC4F"
            }
            TopBarFeature.LOCATION_SHARE ->{
                mBinding?.itemName?.text = context.getString(R.string.smart_shortcuts)
                "\uD83D\uDE0E"
            }
            TopBarFeature.STICKERS ->{
                mBinding?.itemName?.text = context.getString(R.string.sticker_and_gif)
                "\uD83E\uDD73"
            }
            TopBarFeature.BIGMOJI ->{
                mBinding?.itemName?.text = context.getString(R.string.big_moji)
                "\uD83C\uDF89"
            }
            TopBarFeature.LANGUAGE_SWITCH ->{
                mBinding?.itemName?.text = context.getString(R.string.how_to_change_language)
                "\uD83C\uDF8A"
            }
        }

        // Nothing is rendered until subscribe; fromCallable then runs BitmapCallable.call on the
        // subscribing scheduler.
        val imojiEmojiCall = Single.fromCallable(
            BitmapCallable(
                emoji
            )
        )
        // Bitmap creation runs off the main thread, while the results are observed on the main
        // thread because they touch views.
        imojiEmojiCall.subscribeOn(
            Schedulers.from(
                TaskExecutor
                    .getInstance()
                    .getAppExecutors()
                    .getBackgroundExecutor()
            )
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<Bitmap> {
                override fun onSubscribe(d: Disposable) {
                    // Disposing the earlier subscription keeps a slower previous render from
                    // overwriting the icon for a newer feature.
                    mDisposable?.dispose()
                    mDisposable = d
                }

                override fun onSuccess(t: Bitmap) {
                    showBitmap(t)
                }

                private fun showBitmap(t: Bitmap) {
                    // The prefix text is set only on success, together with the icon, so a failed
                    // render leaves both unchanged.
                    mBinding?.prefix?.text = context.getString(R.string.you_just_unlocked)
                    mBinding?.unlockIcon?.setImageBitmap(t)
                }

                // Errors are ignored and leave the card without an icon.
                override fun onError(e: Throwable) {}
            })

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Disposing here stops a pending render from updating the view after it is detached.
        mDisposable?.dispose()

    }

    /**
     * Wraps bitmap creation as a Callable so Single.fromCallable can run it on the background
     * scheduler.
     */
    class BitmapCallable(private val emoji: String) : Callable<Bitmap> {

        override fun call(): Bitmap {
            return loadBitmap()
        }

        private fun loadBitmap(): Bitmap {
            return ImageUtils.createTextBitmap(emoji, 4, 500, 500, 4)
        }
    }
}

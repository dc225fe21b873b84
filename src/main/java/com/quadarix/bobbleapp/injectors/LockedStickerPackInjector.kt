/*
 * Renders the placeholder for a content pack that stays locked until the user creates a head.
 * onCreateView picks the keyboard or app layout and reads both through PlaceholderHolder. It wires
 * the login and create-head taps and sets unlock text for sticker or gif packs. It also loads the
 * newest camera image in the background and shows how many packs are locked. The image
 * subscription is added to compositeDisposable, and the show/hide decision comes from the head
 * module in canInject.
 */
package com.quadarix.bobbleapp.injectors

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.binding.AppContentPlaceholderBinding
import com.quadarix.bobbleapp.binding.ContentPlaceholderBinding
import com.quadarix.bobbleapp.util.AppConstants2
import com.quadarix.bobbleapp.util.Logger
import com.quadarix.bobbleapp.util.ShareUtils2
import com.quadarix.bobblesdk.content.sdk.HeadCreationBannerInjector
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

class LockedStickerPackInjector(private val listener: LoginListener, private val location : AppConstants2.ShareTarget, private val contentLocation : String): HeadCreationBannerInjector() {
    override fun onCreateView(parent: ViewGroup): View {
        // KEYBOARD uses the compact layout, whose holder has no count view; every other target
        // uses the app layout.
        val holder = when (location) {
            AppConstants2.ShareTarget.KEYBOARD -> {
                val binding = ContentPlaceholderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                PlaceholderHolder(binding)
            }
            else -> {
                val binding = AppContentPlaceholderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                PlaceholderHolder(binding)
            }
        }

        // Both constructors assign container, but its type is nullable, so it is reached with safe
        // calls.
        holder.container?.setOnClickListener { listener.login() }

        holder.container?.visibility = if (BobbleApp.getInstance().bobblePrefs.isLoggedIn().get()) View.INVISIBLE else View.VISIBLE
        holder.createHeadButton.setOnClickListener {
            injectorCallbacks.createHead()
        }

        // Any other contentLocation keeps whatever description text the inflated layout already
        // has.
        if (contentLocation == "stickers") {
            holder.descriptionText1.setText(R.string.unlock_sticker_pack_by_creating_your_bobble_head_part1)
            holder.descriptionText2.setText(R.string.unlock_sticker_pack_by_creating_your_bobble_head_part2)
        } else if (contentLocation == "gifs") {
            holder.descriptionText1.setText(R.string.unlock_gif_pack_by_creating_your_bobble_head_part1)
            holder.descriptionText2.setText(R.string.unlock_gif_pack_by_creating_your_bobble_head_part2)
        }
        holder.image?.let { loadImage(it) }

        // countText is null for the keyboard layout, so the count is shown only on the app layout.
        val count = holder.countText
        if (count != null) {
            // The count shown is two less than lockedStickerPackCount: 5 shows 3, while 2 or fewer
            // hides the view.
            val lockCount = lockedStickerPackCount - 2
            if (lockCount <= 0) {
                count.visibility = View.GONE
            } else {
                count.visibility = View.VISIBLE
                count.text = context.getString(R.string.locked_packed_count, lockCount)
            }
        }
        return holder.root
    }

    // Injects only when a head module is available and no head has been created yet
    override fun canInject(): Boolean {
        return !(headModule?.isAnyHeadCreated() ?: true)
    }

    /**
     * Loads asynchronously, so the image view is filled after onCreateView has already returned
     * the root.
     */
    private fun loadImage(imageView: ImageView) {
        ShareUtils2.loadLatestCameraUri()
            .subscribe(object : SingleObserver<Any> {
                override fun onSuccess(o: Any) {
                    // The single is typed Any, so its value is cast to Uri here.
                    showImage(o as Uri)
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

                fun showImage(imagePath: Uri) {
                    // The URI is stored before the checks, so even Uri.EMPTY is recorded as the
                    // last camera URI.
                    ShareUtils2.setLastCameraUri(imagePath)
                    // Uses an identity comparison against Uri.EMPTY, and skips Glide when the
                    // context's activity is no longer alive.
                    if (imagePath !== Uri.EMPTY && ShareUtils2.isActivityAlive(context)) {
                        Glide.with(context)
                                .load(imagePath)
                                .transform(MultiTransformation(CenterCrop(), RoundedCorners(20)))
                                .placeholder(R.drawable.ic_image_headless)
                                .error(R.drawable.ic_image_headless)
                                .into(imageView)
                    }
                }

                override fun onError(e: Throwable) {
                    // An error only gets logged, so the image view keeps its layout default.
                    Logger.logException(e)
                }
            })
    }

    /**
     * Gives both layouts one shared set of view references so onCreateView can handle them alike;
     * the nullable fields cover views a layout may lack.
     */
    class PlaceholderHolder {
        val image : ImageView?
        val descriptionText1: TextView
        val descriptionText2: TextView
        val createHeadButton : View
        val root : View
        val container : View?
        val countText: TextView?

        constructor(binding : AppContentPlaceholderBinding) {
            container = binding.loginTextView
            createHeadButton = binding.createHeadButton
            descriptionText1 = binding.descriptionText1
            descriptionText2 = binding.descriptionText2
            image = binding.galleryPic
            countText = binding.lockedPack
            root = binding.root
        }

        constructor(binding: ContentPlaceholderBinding){
            container = binding.loginTextView
            createHeadButton = binding.createHeadButton
            descriptionText1 = binding.descriptionText1
            descriptionText2 = binding.descriptionText2
            image = binding.galleryPic
            // The keyboard layout has no locked-pack counter, so the count logic in onCreateView
            // is skipped for it.
            countText = null
            root = binding.root
        }
    }
}

/*
 * Builds the top banner for content packs that invites the user to add a face. The image is one of
 * two drawables chosen at random, shown over a random colour placeholder. Tapping the sticker logs
 * a local event and asks the host, through injectorCallbacks, to start head creation. The login
 * text shows only to logged-out users and forwards taps to the LoginListener.
 */
package com.quadarix.bobbleapp.injectors

import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.analytics.EventTracker
import com.quadarix.bobbleapp.binding.HomescreenCreateHeadBinding
import com.quadarix.bobblesdk.content.sdk.HeadCreationBannerInjector
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import java.util.Random

class CreateHeadBannerInjector(val listener: LoginListener): HeadCreationBannerInjector() {
    override fun onCreateView(parent: ViewGroup): View {
        val binding =
            HomescreenCreateHeadBinding.inflate(LayoutInflater.from(context), parent, false)
        // Each inflated view makes a fresh 50/50 choice, so the image can change whenever the
        // banner is rebuilt.
        val randomGalleryImage = if (Random().nextBoolean()) R.drawable.selfie_sticker_male else R.drawable.selfie_sticker_bitmap
        Glide.with(binding.backgroundImageView)
            .load(randomGalleryImage)
            .placeholder(ColorDrawable(GeneralUtils.getRandomDrawableColor(context)))
            .into(binding.backgroundImageView)

        binding.selfieSticker.setOnClickListener { v: View? ->
            EventTracker.EventBuilder2()
                .screenName("EmojiApp Screen")
                .action("Add face button tapped")
                .eventName("add_face_sticker_screen")
                .logLocal()
            // This runs after the event is logged, so the tap is recorded before head creation
            // takes over.
            injectorCallbacks.createHead()
        }
        val loginTextView = binding.loginTextView
        // INVISIBLE rather than GONE, so the banner keeps its layout space when the login link is
        // hidden.
        loginTextView.visibility =
            if (BobbleApp.getInstance().bobblePrefs.isLoggedIn().get()) View.INVISIBLE else View.VISIBLE
        loginTextView.setOnClickListener {
            listener.login()
        }
        return binding.root
    }
}

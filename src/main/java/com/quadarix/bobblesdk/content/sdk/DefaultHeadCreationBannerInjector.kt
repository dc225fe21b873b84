/*
 * Injects a head-creation banner image only when the base checks pass and a banner URL exists for
 * the current language. onCreate reads that URL from StickerPrefs, and canInject depends on it.
 * onCreateView inflates the banner, logs views and clicks with the screen, pack and keyboard
 * flags, and on click asks the host to start head creation.
 */
package com.quadarix.bobblesdk.content.sdk

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.quadarix.bobblesdk.content.binding.BannerHeadBinding
import com.quadarix.bobblesdk.content.config.StickerPrefs
import com.quadarix.bobblesdk.content.events.ContentEventLogger
import com.quadarix.bobblesdk.core.utils.ContextUtils

class DefaultHeadCreationBannerInjector(
  val packId: Int,
  val isKeyboardView: Boolean,
  val screenName: String = "unknown"
) : HeadCreationBannerInjector() {

  var bannerUrl: String? = null

  override fun onCreate() {
    super.onCreate()
    // The base onCreate runs first, so head tracking starts before the banner URL is read.
    bannerUrl = StickerPrefs.getInstance().getBannerUrl(ContextUtils.getLanguage(context))
  }

  override fun onCreateView(parent: ViewGroup): View {
    with(BannerHeadBinding.inflate(LayoutInflater.from(context), parent, false)) {
      // we check for the url earlier, here we can be sure it won't be null
      bannerImage.setImageUrl(bannerUrl) { it.centerCrop() }
      bannerImage.setOnClickListener {
        ContentEventLogger.logCustomBannerClicked(screenName, bannerUrl, packId, isKeyboardView)
        injectorCallbacks.createHead()
      }
      // Impressions are logged through the image's own callback rather than on inflation.
      bannerImage.onImpression = { ContentEventLogger.logCustomBannerViewed(screenName, bannerUrl, packId, isKeyboardView) }
      return root
    }
  }

  override fun canInject(): Boolean {
    return super.canInject() && bannerUrl != null
  }
}

/*
 * Chooses which injector the content SDK gets for each slot of a content pack, based on the share
 * target given at construction. The top slot gets nothing when the host says the pack is locked
 * for lack of a head. Otherwise it gets the app banner for APP and the SDK default banner for
 * other targets. The bottom slot always gets a survey banner, ads go only to KEYBOARD, and locked
 * packs always get the placeholder injector.
 */
package com.quadarix.bobbleapp.injectors

import com.quadarix.bobbleapp.util.AppConstants2
import com.quadarix.bobblesdk.content.sdk.DefaultHeadCreationBannerInjector
import com.quadarix.bobblesdk.content.sdk.interfaces.ItemInjector
import com.quadarix.bobblesdk.content.sdk.interfaces.ItemInjectorFactory

/**
 * screenName is passed only to the default head-creation banner; bannerContentLocation goes only
 * to the survey banner.
 */
class InjectorFactory(private val listener: LoginListener, private val location: AppConstants2.ShareTarget, private val contentLocation: String, private val bannerContentLocation : String?, private val screenName : String = "unknown") : ItemInjectorFactory() {

    override fun getTopBannerInjector(contentPackId: Int, itemPos : Int): ItemInjector? {
        // The lock check runs first, so a pack that will be locked gets no top banner on any
        // target.
        return if (injectorFactoryCallbacks.shouldLockContentPackIfNoHead(itemPos)) {
            null
        } else if (location == AppConstants2.ShareTarget.APP) {
            CreateHeadBannerInjector(listener)
        }
        else {
            DefaultHeadCreationBannerInjector(contentPackId, location == AppConstants2.ShareTarget.KEYBOARD, screenName)
        }
    }

    override fun getBottomBannerInjector(contentPackId: Int, itemPos : Int): ItemInjector? {
        return SurveyBannerInjector(contentPackId, location, bannerContentLocation)
    }

    override fun getItemInjector(contentPackId: Int, itemPos : Int): ItemInjector? {
        return if (location == AppConstants2.ShareTarget.KEYBOARD) {
            AdInjector(contentPackId, location, contentLocation)
        } else {
            null
        }
    }

    override fun getLockedStickerPackInjector(contentPackId: Int, itemPos : Int): ItemInjector {
        return LockedStickerPackInjector(listener, location, contentLocation)
    }
}

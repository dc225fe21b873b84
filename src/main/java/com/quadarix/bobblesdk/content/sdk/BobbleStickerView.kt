package com.quadarix.bobblesdk.content.sdk

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import com.quadarix.bobblesdk.content.sdk.interfaces.ItemInjectorFactory
import com.quadarix.bobblesdk.content.stickerSetting.customUi.CustomStickerPackView

/**
 * View which shows a sticker pad.
 */
class BobbleStickerView
    @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
    ) : CustomStickerPackView(context, attrs) {
    // Not cached. Each read asks the base view, so it reflects the current pack.
    val contentPackId: Int
        get() = super.getContentPackIdInternal()


    /**
     * Listener to get pack ID changed.
     */
    interface StickerPackIdChangeListener {
        /**
         * Notifies the content pack Id
         */
        fun onPackIdChange(packId: Int)

        /**
         * If Head enabled pack is displayed, this callback will show/hide the face view next to named chips
         * @param visibility
         */
        fun onHeadFloatingIconVisibility(visibility: Int)
    }

    class Config {
        /**
         * Whether the view is shown inside a keyboard
         */
        var isKeyboardView = false

        /**
         * Evaluated whenever a Config is constructed, so BobbleContentSDK.initialise must have run
         * first or the lateinit access throws.
         */
        var containerApp = BobbleContentSDK.applicationContext.getPackageName()

        /**
         * In case sticker pack is displayed in keyboard, this sets whether delete sticker button should be shown
         */
        var canShowDeleteButtonInKb = false

        /**
         * In case sticker pack is displayed in keyboard, this sets whether next pack button should be shown
         */
        var includeNextPackButton = false

        /**
         * List of supported mime types
         */
        var supportedMimeTypes: List<String?> = emptyList()

        var otf = ""
        var deepLinkExtras: Bundle? = null
        var itemInjectorFactory: ItemInjectorFactory? = null
    }

    /**
     * Switches to a content pack that contains head enabled content, if there is one
     */
    fun switchToHeadEnabledPack() {
        switchToHeadEnabledPackInternal()
    }

    // The listener receives pack id changes and head icon visibility updates from the base view.
    fun setPackIdChangedListener(listener: StickerPackIdChangeListener) {
        setPackIdChangedListenerInternal(listener)
    }
}

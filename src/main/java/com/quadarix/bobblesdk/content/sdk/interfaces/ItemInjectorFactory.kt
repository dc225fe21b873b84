/*
 * Supplies item, banner and locked-pack injectors for a content pack and item position. Every
 * getter returns null unless it is overridden, so subclasses provide only the kinds they need.
 */
package com.quadarix.bobblesdk.content.sdk.interfaces

abstract class ItemInjectorFactory {
    lateinit var injectorFactoryCallbacks: InjectorFactoryCallbacks

    open fun getItemInjector(contentPackId:Int,itemPos: Int): ItemInjector? {
        return null
    }

    open fun getBottomBannerInjector(contentPackId:Int,itemPos: Int): ItemInjector? {
        return null
    }

    open fun getTopBannerInjector(contentPackId:Int,itemPos: Int): ItemInjector? {
        return null
    }

    open fun getLockedStickerPackInjector(contentPackId:Int,itemPos: Int): ItemInjector? {
        return null
    }

    interface InjectorFactoryCallbacks {
        fun shouldLockContentPackIfNoHead(position:Int):Boolean
    }
}

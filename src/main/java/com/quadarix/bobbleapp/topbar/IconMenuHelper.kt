/*
 * Routes taps on keyboard top-bar icons to a MenuTapListener and provides helpers for the icon
 * strip: parsing icon-type names, mapping types to labels, removing duplicates and deciding
 * whether GIF and sticker icons should be hidden. handleIconTap is the entry point: a
 * StripIconView is dispatched by its icon type, and any other view is handled only when its tag
 * marks it as the clipboard view. The clipboard path reads and updates the shared flags in
 * BobbleKeyboard.ClipboardState before calling the listener. The hiding check reads the current
 * Settings input attributes, and getAppLabel and showUnsupportedAppToast look up app names through
 * the PackageManager.
 */
package com.quadarix.bobbleapp.topbar

import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import com.android.inputmethod.indic.settings.Settings
import com.android.inputmethod.keyboard.clipboard.ClipboardEventUtil
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.services.BobbleKeyboard
import com.quadarix.bobbleapp.util.StringUtils2
import com.quadarix.bobbleapp.util.ToastHelper

/**
 * A stateless singleton, so its methods can be called from anywhere without setup; the only shared
 * state it touches lives in BobbleKeyboard.ClipboardState and Settings.
 */
object IconMenuHelper {

    /**
     * Sends the FONT type to the listener, the same as dispatchMenuTap with the type fixed; a null
     * listener makes this a no-op.
     */
    private fun onFontTap(
        view: View,
        listener: MenuTapListener?,
        stripType: StripPosition
    ) {
        listener?.onMenuTap(view, IconType.FONT, stripType)
    }

    private fun onStickersTap(
        view: View,
        listener: MenuTapListener?,
        stripType: StripPosition
    ) {
        listener?.onMenuTap(view, IconType.STICKERS, stripType)
    }

    private fun onGifsTap(
        view: View,
        listener: MenuTapListener?,
        stripType: StripPosition
    ) {
        listener?.onMenuTap(view, IconType.GIFS, stripType)
    }

    /**
     * Returns the installed app's display label, or the default "Application" when the lookup
     * throws NameNotFoundException; a null packageName is looked up as an empty name, and other
     * exception types are not caught.
     */
    fun getAppLabel(
        context: Context,
        packageName: String?
    ): String {
        var applicationName = "Application"
        try {
            val applicationInfo = context.packageManager.getApplicationInfo(
                packageName ?: "",
                0
            )
            applicationName = context.packageManager.getApplicationLabel(applicationInfo).toString()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return applicationName
    }

    /**
     * Does nothing for an empty package name; otherwise the string resource is used as a format
     * pattern whose argument is the app label, falling back to "Application" when the package is
     * unknown.
     */
    fun showUnsupportedAppToast(
        context: Context,
        packageName: String
    ) {
        if (StringUtils2.isNotEmpty(packageName)) {
            val appName = getAppLabel(
                context,
                packageName
            )
            // getAppLabel returns at least its default text unless the installed app's label is
            // itself empty, so this check only skips the toast for an empty label.
            if (StringUtils2.isNotEmpty(appName)) {
                val message = context.getString(R.string.application_not_supported)
                ToastHelper.getInstance().showToast(String.format(message, appName))
            }
        }
    }

    /**
     * Inside apply, the bare return leaves onClipboardTap itself, not just the lambda, so empty
     * clipboard text leaves every flag untouched and the listener is not called; with a null
     * listener the flags are not changed either.
     */
    private fun onClipboardTap(
        listener: MenuTapListener?
    ) {
        listener?.apply {
            val clipboardText = BobbleKeyboard.ClipboardState.clipboardText
            if (StringUtils2.isEmpty(clipboardText)) {
                return
            }
            // The flags are set before onClipboardTextTap runs, so anything the callback reads
            // from ClipboardState already sees the text marked as shown and used and no longer
            // showable.
            BobbleKeyboard.ClipboardState.wasShown = true
            BobbleKeyboard.ClipboardState.canShow = false
            BobbleKeyboard.ClipboardState.wasUsed = true

            onClipboardTextTap(clipboardText)
        }
    }

    /**
     * Common forwarding point for strip icon taps; passes the view, type and strip position
     * through unchanged and ignores a null listener.
     */
    private fun dispatchMenuTap(
        view: View,
        type: IconType,
        listener: MenuTapListener?,
        stripType: StripPosition
    ) {
        listener?.onMenuTap(view, type, stripType)
    }

    /**
     * Each explicit branch returns right after dispatching, so the fallback dispatch below runs
     * only for types that fall into the empty else branch. When getmIconType returns null, both
     * let blocks are skipped and the tap is ignored.
     */
    fun handleIconTap(
        view: View,
        listener: MenuTapListener?,
        stripType: StripPosition
    ) {
        when (view) {
            is StripIconView -> {
                view.getmIconType()?.let { iconType ->
                    when (iconType) {
                        IconType.SETTINGS -> {
                            dispatchMenuTap(
                                view,
                                IconType.SETTINGS,
                                listener,
                                stripType
                            )
                            return
                        }
                        IconType.VOICE -> {
                            dispatchMenuTap(
                                view,
                                IconType.VOICE,
                                listener,
                                stripType
                            )
                            return
                        }
                        IconType.YOU_MOJI -> {
                            dispatchMenuTap(
                                view,
                                IconType.YOU_MOJI,
                                listener,
                                stripType
                            )
                            return
                        }
                        IconType.THEME -> {
                            dispatchMenuTap(
                                view,
                                IconType.THEME,
                                listener,
                                stripType
                            )
                            return
                        }

                        IconType.UPDATE_KEYBOARD -> {
                            dispatchMenuTap(
                                view,
                                IconType.UPDATE_KEYBOARD,
                                listener,
                                stripType
                            )
                            return
                        }

                        IconType.CLIPBOARD -> {
                            // The clipboard click is recorded before the listener is notified, and
                            // it is recorded even when the listener is null.
                            ClipboardEventUtil.onClipboardIconClick()
                            dispatchMenuTap(
                                view,
                                IconType.CLIPBOARD,
                                listener,
                                stripType
                            )
                            return
                        }

                        IconType.CAMPAIGN -> {
                            dispatchMenuTap(
                                view,
                                IconType.CAMPAIGN,
                                listener,
                                stripType
                            )
                            return
                        }

                        IconType.FONT -> {
                            onFontTap(view, listener, stripType)
                            return
                        }
                        IconType.STICKERS -> {
                            onStickersTap(view, listener, stripType)
                            return
                        }
                        IconType.GIFS -> {
                            onGifsTap(view, listener, stripType)
                            return
                        }

                        IconType.BRAND -> {
                            dispatchMenuTap(view, IconType.BRAND, listener, stripType)
                            return
                        }
                        IconType.SOTD -> {
                            dispatchMenuTap(view, IconType.SOTD, listener, stripType)
                            return
                        }
                        IconType.LOCATION -> {
                            dispatchMenuTap(view, IconType.LOCATION, listener, stripType)
                            return
                        }
                        IconType.MORE -> {
                            dispatchMenuTap(view, IconType.MORE, listener, stripType)
                            return
                        }
                        else -> {
                        }
                    }
                }

                // Types without a dedicated branch are dispatched as they are
                view.getmIconType()?.let {
                    // Reached only for types with no branch above, such as QUOTES or SHORTCUTS, so
                    // every non-null type ends up dispatched exactly once.
                    dispatchMenuTap(
                        view,
                        it,
                        listener,
                        stripType
                    )
                }
            }
            else -> {
                // Only a tag equal to "CLIPBOARD_VIEW" is handled; views with any other tag, or
                // with no tag, are ignored.
                when (view.tag) {
                    "CLIPBOARD_VIEW" -> onClipboardTap(listener)
                }
            }
        }
    }

    /**
     * Converts names to types in input order, keeping duplicates and silently dropping names that
     * do not match, including DUMMY and EMOJIS, which have labels but no entry here. For example,
     * ["FONT", "X", "FONT"] gives [FONT, FONT].
     */
    fun parseIconTypes(resourcearray: Array<String>): ArrayList<IconType> {
        val iconTypesArrayList = arrayListOf<IconType>()
        for (iconTypeString in resourcearray) {
            when (iconTypeString) {
                "SETTINGS" -> iconTypesArrayList.add(IconType.SETTINGS)
                "STICKERS" -> iconTypesArrayList.add(IconType.STICKERS)
                "QUOTES" -> iconTypesArrayList.add(IconType.QUOTES)
                "RATING_STAR" -> iconTypesArrayList.add(IconType.RATING_STAR)
                "LANGUAGE_SWITCH" -> iconTypesArrayList.add(IconType.LANGUAGE_SWITCH)
                "LOCATION" -> iconTypesArrayList.add(IconType.LOCATION)
                "CANCEL_RATING" -> iconTypesArrayList.add(IconType.CANCEL_RATING)
                "UPDATE_KEYBOARD" -> iconTypesArrayList.add(IconType.UPDATE_KEYBOARD)
                "SECURE_VIEW" -> iconTypesArrayList.add(IconType.SECURE_VIEW)
                "FONT" -> iconTypesArrayList.add(IconType.FONT)
                "GIFS" -> iconTypesArrayList.add(IconType.GIFS)
                "MORE" -> iconTypesArrayList.add(IconType.MORE)
                "SOTD" -> iconTypesArrayList.add(IconType.SOTD)
                "SHAYARIS" -> iconTypesArrayList.add(IconType.SHAYARIS)
                "BRAND" -> iconTypesArrayList.add(IconType.BRAND)
                "JOKES" -> iconTypesArrayList.add(IconType.JOKES)
                "THEME" -> iconTypesArrayList.add(IconType.THEME)
                "VOICE" -> iconTypesArrayList.add(IconType.VOICE)
                "CUSTOMISE" -> iconTypesArrayList.add(IconType.CUSTOMISE)
                "YOU_MOJI" -> iconTypesArrayList.add(IconType.YOU_MOJI)
                "CAMPAIGN" -> iconTypesArrayList.add(IconType.CAMPAIGN)
                "SHORTCUTS" -> iconTypesArrayList.add(IconType.SHORTCUTS)
                "CLIPBOARD" -> iconTypesArrayList.add(IconType.CLIPBOARD)
            }
        }
        return iconTypesArrayList
    }

    /**
     * Looks up each type's label in the given context's resources, so the text follows that
     * context's locale. DUMMY gets a fixed placeholder instead of a resource, and any type not
     * listed gets an empty string.
     */
    fun getIconLabel(type: IconType, context: Context): String {
        return when (type) {
            IconType.DUMMY -> "- - -"
            IconType.SETTINGS -> context.resources.getString(R.string.ic_label_settings)
            IconType.VOICE -> context.resources.getString(R.string.ic_label_voice)
            // YOU_MOJI is labelled with the camera string, and LOCATION below uses the
            // share-location string, so the labels do not share names with their types.
            IconType.YOU_MOJI -> context.resources.getString(R.string.ic_label_camera)
            IconType.THEME -> context.resources.getString(R.string.ic_label_theme)

            IconType.CAMPAIGN -> context.resources.getString(R.string.ic_label_campaign)
            IconType.CLIPBOARD -> context.resources.getString(R.string.ic_label_clipboard)
            IconType.UPDATE_KEYBOARD -> context.resources.getString(R.string.ic_label_update_keyboard)
            IconType.CANCEL_RATING -> context.resources.getString(R.string.ic_label_cancel_rating)
            IconType.RATING_STAR -> context.resources.getString(R.string.ic_label_rating_star)
            IconType.FONT -> context.resources.getString(R.string.ic_label_font)
            IconType.STICKERS -> context.resources.getString(R.string.ic_label_stickers)
            IconType.GIFS -> context.resources.getString(R.string.ic_label_gifs)
            IconType.SECURE_VIEW -> context.resources.getString(R.string.ic_label_secure_view)
            IconType.BRAND -> context.resources.getString(R.string.ic_label_brand)
            IconType.JOKES -> context.resources.getString(R.string.ic_label_jokes)
            IconType.SHAYARIS -> context.resources.getString(R.string.ic_label_shayaris)
            IconType.SHORTCUTS -> context.resources.getString(R.string.ic_label_shortcuts)
            IconType.LANGUAGE_SWITCH -> context.resources.getString(R.string.ic_label_language_switch)
            IconType.QUOTES -> context.resources.getString(R.string.ic_label_quotes)
            IconType.EMOJIS -> context.resources.getString(R.string.ic_label_emojis)
            IconType.CUSTOMISE -> context.resources.getString(R.string.ic_label_customise)
            IconType.MORE -> context.resources.getString(R.string.ic_label_more)
            IconType.SOTD -> context.resources.getString(R.string.ic_label_sotd)
            IconType.LOCATION -> context.resources.getString(R.string.ic_label_share_location)
            else -> ""
        }
    }

    /**
     * Changes the given list in place and returns the same instance. The LinkedHashSet keeps the
     * first occurrence of each type in its original order, so [FONT, GIFS, FONT, MORE] becomes
     * [FONT, GIFS, MORE].
     */
    fun removeDuplicates(iconTypes: ArrayList<IconType>): ArrayList<IconType> {
        val setTypes: MutableSet<IconType> = LinkedHashSet()
        setTypes.addAll(iconTypes)
        iconTypes.clear()
        iconTypes.addAll(setTypes)
        return iconTypes
    }

    /**
     * Returns false when the current settings have no input attributes. Inside the parentheses &&
     * binds tighter than ||, so the result is true for either password flag, or when the icons are
     * not allowed and the field is not general text input. For example, with
     * canShowGifAndStickerIcon false, mIsGeneralTextInput true and neither password flag set, the
     * result is false.
     */
    fun shouldHideGifsAndStickers() : Boolean{
        val frame = Settings.getInstance().current
        val mInputAttributes = frame.mInputAttributes
        return if (mInputAttributes != null
            && (!mInputAttributes.canShowGifAndStickerIcon && !mInputAttributes.mIsGeneralTextInput ||
            mInputAttributes.mIsPasswordField || mInputAttributes.mIsPasswordField2))
            true
        else false
    }

}

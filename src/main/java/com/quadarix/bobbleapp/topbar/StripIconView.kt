/*
 * Shows one icon of the keyboard's top strip, inflated from strip_icon_view into an image, an
 * offer red dot and a language label. setIconByType records the IconType and stores either a
 * light/dark drawable pair (keyboard mode) or one app drawable (forKeyboard false), then
 * applyIconState draws from those fields. updateState later stores the theme, redraws and sets
 * visibility from isIconVisible. The visibility rules live as companion functions that read
 * InputAttributes, the container app name and several prefs, and isIconEnabled applies the same
 * rules without a view. setForKeyboard has to run before setIconByType, and viewType is read on
 * keyboard-mode redraws.
 */
package com.quadarix.bobbleapp.topbar

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.animation.RotateAnimation
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.android.inputmethod.indic.InputAttributes
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.bumptech.glide.Glide
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.analytics.CurrentKeyboardTheme
import com.quadarix.bobbleapp.customisation.CustomisationConfig
import com.quadarix.bobbleapp.customisation.StripType
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder
import com.quadarix.bobbleapp.layoutswitch.switcher.LayoutSwitcher
import com.quadarix.bobbleapp.prefs.CustomisationPrefs
import com.quadarix.bobbleapp.prefs.OfferPromptPrefs
import com.quadarix.bobbleapp.prefs.UiPrefs
import com.quadarix.bobbleapp.stats.StatsCardLoader
import com.quadarix.bobbleapp.util.StringUtils2

class StripIconView : ConstraintLayout {
    /**
     * Stays null until setIconByType runs; a null type matches no visibility branch, so on a
     * keyboard view with customisation off it counts as hidden.
     */
    private var iconType: IconType? = null
    /**
     * Read by applyIconState and applyVoiceIcon on keyboard views to leave a DRAG_VIEW's
     * background alone; reading it before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewType: StripType
    /**
     * Drawable for light themes in keyboard mode; 0 means none was chosen.
     */
    private var defaultIconRes = 0
    /**
     * Drawable for dark themes in keyboard mode, picked over defaultIconRes when darkTheme is
     * true.
     */
    private var darkIconRes = 0
    /**
     * Single drawable used when forKeyboard is false; applyIconState treats 0 as no icon and shows
     * a transparent image instead.
     */
    private var appIconRes = 0
    private var deleted = false
    /**
     * Defaults to keyboard mode. setIconByType reads it to decide which resource fields to fill,
     * so changing it afterwards leaves the other mode's fields as they were until setIconByType
     * runs again.
     */
    private var forKeyboard = true

    /**
     * Created on first access through RotateAnimationProvider and then reused, one instance per
     * view.
     */
    val rotateAnimation: RotateAnimation by lazy(RotateAnimationProvider)

    var iconImage: AppCompatImageView? = null
    var redDot: AppCompatImageView? = null
    var languageLabel: AppCompatTextView? = null
    /**
     * Seeded from the current keyboard theme at construction and overwritten by every updateState
     * call; every drawing step reads it to choose dark or light resources and label colours.
     */
    var darkTheme = false

    /**
     * Inflating with attachToRoot true makes the layout's children children of this view, so the
     * findViewById lookups below find them.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.strip_icon_view, this, true)
        // The hard cast throws if topIcon_image is missing, so iconImage is non-null when
        // construction ends, unlike redDot and languageLabel, which may stay null.
        iconImage = findViewById<View>(R.id.topIcon_image) as AppCompatImageView
        redDot = findViewById(R.id.topIconRedDot)
        languageLabel = findViewById(R.id.languageLabel)
        val theme = CurrentKeyboardTheme.getInstance().theme
        darkTheme = !theme.isLightTheme
    }

    /**
     * Repeats the two-argument setup with a style attribute; a change to one body has to be made
     * in the other as well.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.strip_icon_view, this, true)
        iconImage = findViewById<View>(R.id.topIcon_image) as AppCompatImageView
        redDot = findViewById(R.id.topIconRedDot)
        languageLabel = findViewById(R.id.languageLabel)
        val theme = CurrentKeyboardTheme.getInstance().theme
        darkTheme = !theme.isLightTheme
    }

    fun setDeleted(deleted: Boolean) {
        this.deleted = deleted
    }

    /**
     * Call before setIconByType: the choice between keyboard and app resources is made there, not
     * when drawing.
     */
    fun setForKeyboard(forKeyboard: Boolean) {
        this.forKeyboard = forKeyboard
    }

    /**
     * Returns null until setIconByType has run.
     */
    fun getmIconType(): IconType? {
        return iconType
    }

    /**
     * Routes this view's iconType to one of the companion rules. It mirrors isIconEnabled but uses
     * this view's own type and mode. Example: customisation off, keyboard view, VOICE in a
     * password field gives isVoiceAllowed false, so the icon is hidden.
     */
    fun isIconVisible(
        containerApp: String,
        languageCode: String,
        attributes: InputAttributes?
    ): Boolean {
        // && binds tighter than ||. BRAND and CAMPAIGN are always checked against their rules. Any
        // other type is checked only when customisation is off and the view is on the keyboard, and
        // otherwise it is always visible.
        if (!CustomisationConfig.isEnabled && forKeyboard || iconType == IconType.BRAND || iconType == IconType.CAMPAIGN) {
            // A null iconType, and any type with no branch here such as SEE_MORE, drops to the
            // else and then to false.
            when (iconType) {
                IconType.SETTINGS -> return isSettingsAllowed(containerApp, languageCode, attributes)
                IconType.VOICE -> return isVoiceAllowed(containerApp, languageCode, attributes)
                IconType.YOU_MOJI -> return isPortraitTextInput(
                    containerApp,
                    languageCode,
                    attributes
                )

                IconType.CAMPAIGN -> return isBobblePrefSet(containerApp, languageCode, attributes)
                IconType.UPDATE_KEYBOARD -> return isUpdateAvailable(
                    containerApp,
                    languageCode,
                    attributes
                )

                IconType.CLIPBOARD -> return isNotPasswordField(
                    containerApp,
                    languageCode,
                    attributes
                )

                IconType.FONT, IconType.SHORTCUTS -> return isQwertyLayoutAllowed(
                    containerApp,
                    languageCode,
                    attributes
                )

                IconType.STICKERS -> return isStickerIconAllowed(
                    containerApp,
                    languageCode,
                    attributes
                )

                IconType.GIFS -> return isGifsAllowed(containerApp, languageCode, attributes)
                IconType.SECURE_VIEW -> return isSecureViewAllowed(
                    containerApp,
                    languageCode,
                    attributes
                )

                IconType.THEME -> return isThemeIconAllowed(attributes, containerApp)
                IconType.BRAND -> return isBrandAllowed(containerApp, languageCode, attributes)
                IconType.MORE, IconType.EMOJIS -> return true
                // The !! cannot fail here, since a branch on a named type was matched.
                IconType.QUOTES, IconType.SHAYARIS, IconType.JOKES -> return isIconInMap(
                    iconType!!,
                    containerApp,
                    languageCode,
                    attributes
                )
                IconType.LANGUAGE_SWITCH -> return isEligibleForLanguageIcon(
                    containerApp,
                    languageCode,
                    attributes
                )
                IconType.CUSTOMISE -> return isEligibleForCustomIcon(
                    containerApp,
                    languageCode,
                    attributes
                )
                // DUMMY gets here only when customisation is off on a keyboard view, so this
                // returns false; with customisation on, or in app mode, DUMMY skips the gate and
                // is visible.
                IconType.DUMMY -> return isCustomisationEnabled()
                // Needs the stats loader to report a story to show and the field not to be a
                // password field.
                IconType.SOTD -> return StatsCardLoader.shouldShowStoryOfTheDay() && !isPasswordField(
                    attributes
                )
                // LOCATION also depends on CustomisationPrefs.canShowShortcutIcon.
                IconType.LOCATION -> {
                    return !isPasswordField(attributes) &&
                            CustomisationPrefs.getInstance().canShowShortcutIcon()
                }
                else -> {}
            }
            return false
        }
        // For example, with customisation enabled a keyboard VOICE icon lands here and is visible
        // whatever the field is.
        return true
    }

    /**
     * Picks the back/flip menu drawables (the customisation variant when customisation is enabled)
     * and writes them into defaultIconRes and darkIconRes, so a later redraw from the stored pair
     * keeps the flipped look.
     */
    fun applyFlippedIcon(deleted: Boolean) {
        defaultIconRes =
            if (CustomisationConfig.isEnabled) R.drawable.ic_cust_menu_back_flip_light else R.drawable.ic_menu_flipped_light
        darkIconRes =
            if (CustomisationConfig.isEnabled) R.drawable.ic_cust_menu_back_flip_dark else R.drawable.ic_menu_flipped_dark
        if (darkTheme) iconImage?.setImageResource(darkIconRes) else iconImage?.setImageResource(
            defaultIconRes
        )
        // Clears any background left from an earlier state, whatever the viewType.
        setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * Shows the red dot only while OfferPromptPrefs asks for it. It uses one drawable for both
     * themes, so both theme branches below set the same image.
     */
    fun applyHutchIcon() {
        if (OfferPromptPrefs.isShowOfferRedDot()) {
            redDot?.visibility = VISIBLE
        } else {
            redDot?.visibility = GONE
        }
        defaultIconRes = R.drawable.icon_hutch
        darkIconRes = R.drawable.icon_hutch
        if (darkTheme) iconImage?.setImageResource(R.drawable.icon_hutch) else iconImage?.setImageResource(
            R.drawable.icon_hutch
        )
        setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * Has an effect only on VOICE icons; overlayEnabled is the companion's flag, shared by all
     * strip icons and set through setOverlayEnabled.
     */
    fun applyVoiceIcon() {
        if (iconType == IconType.VOICE) {
            // While the overlay is open the mic icon turns into a close button
            if (overlayEnabled) {
                iconImage?.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.icon_gif_close_selected
                    )
                )
                // Translucent black behind the close icon, alpha 0x4D of 0xFF, about 30 percent.
                setBackgroundColor(Color.parseColor("#4D000000"))
            } else {
                // Restores the mic pair, since the close drawable above was set directly and did
                // not touch the stored fields.
                defaultIconRes = R.drawable.ic_cust_mic_light
                darkIconRes = R.drawable.ic_cust_mic_dark
                // The background is cleared only on non-drag keyboard views; other views keep
                // whatever background they already have.
                if (viewType != StripType.DRAG_VIEW) {
                    if (forKeyboard) {
                        setBackgroundColor(Color.TRANSPARENT)
                    }
                }
                if (darkTheme) iconImage?.setImageResource(darkIconRes) else iconImage?.setImageResource(
                    defaultIconRes
                )
            }
        }
    }

    /** Refreshes the icon for the given theme and shows or hides it for the current field. */
    fun updateState(
        containerApp: String,
        languageCode: String,
        attributes: InputAttributes?,
        isDarkTheme: Boolean
    ): Boolean {
        val isVisible: Boolean
        // Stored first because both redraw paths below read darkTheme.
        darkTheme = isDarkTheme
        // CAMPAIGN draws from a downloaded image instead of the stored resources.
        if (iconType === IconType.CAMPAIGN) {
            loadCustomIcon()
        } else {
            applyIconState()
        }
        // Computed after the redraw; loadCustomIcon may already have set visibility, and the next
        // line overrides it with this result.
        isVisible = isIconVisible(containerApp, languageCode, attributes)
        visibility = if (isVisible) VISIBLE else GONE
        if (iconType === IconType.SECURE_VIEW) {
            // Assumes the parent is a RelativeLayout and params are already set; otherwise the
            // cast throws.
            val params = layoutParams as RelativeLayout.LayoutParams
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            // Setting layoutParams again requests a new layout so the rule takes effect; calling
            // addRule again on later updates just sets the same rule.
            layoutParams = params
        }
        // Callers get the same value that decided this view's visibility.
        return isVisible
    }

    /**
     * Loads the campaign icon from the path stored in prefs, the same path isBobblePrefSet checks;
     * an empty path hides the view without starting any load.
     */
    private fun loadCustomIcon() {
        val app = BobbleApp.getInstance()
        val prefs = app.bobblePrefs
        val customIconUrl = prefs.campaignIconPath().get()
        val visibility = if (StringUtils2.isEmpty(customIconUrl)) {
            GONE
        } else {
            // Glide loads asynchronously, so the image appears after this returns while the view
            // is already made visible.
            Glide.with(this).load(customIconUrl).into(
                iconImage!!
            )
            VISIBLE
        }
        // updateState replaces this visibility with the isIconVisible result right after.
        setVisibility(visibility)
    }

    /**
     * Draws from the stored resource fields. Keyboard views show the image with the label hidden,
     * except VOICE, CUSTOMISE and LANGUAGE_SWITCH, which hand off to their own routines. App views
     * show appIconRes, or a transparent image when it is 0.
     */
    private fun applyIconState() {
        if (forKeyboard) {
            // The label is reset before the branches so the view keeps no stale language text;
            // showLanguageLabel turns it back on for LANGUAGE_SWITCH.
            iconImage?.visibility = VISIBLE
            languageLabel?.text = ""
            languageLabel?.visibility = GONE
            // Returning early skips the background reset below; applyVoiceIcon handles the
            // background itself, including the overlay tint.
            if (iconType === IconType.VOICE) {
                applyVoiceIcon()
                return
            }
            // In keyboard mode CUSTOMISE always ends up with the flipped drawables, replacing the
            // menu pair that setIconByType stored.
            if (iconType === IconType.CUSTOMISE) {
                applyFlippedIcon(false)
                return
            }
            if (iconType === IconType.LANGUAGE_SWITCH) showLanguageLabel() else if (darkTheme) iconImage?.setImageResource(
                darkIconRes
            ) else iconImage?.setImageResource(defaultIconRes)
            // DRAG_VIEW keeps its background; reading viewType here needs it to be assigned.
            if (viewType != StripType.DRAG_VIEW) {
                setBackgroundColor(Color.TRANSPARENT)
            }
        } else {
            if (appIconRes != 0) {
                iconImage?.visibility = VISIBLE
                languageLabel?.text = ""
                languageLabel?.visibility = GONE
                iconImage?.setImageResource(appIconRes)
            } else {
                // A colour resource used as the image gives a transparent icon; the label is left
                // untouched in this branch.
                iconImage?.setImageResource(R.color.transparent)
            }
        }
    }

    /**
     * Records the type, fills the resource fields for the current mode, then redraws through
     * applyIconState. forKeyboard must already be set, and in keyboard mode viewType must be
     * assigned for the types that reach the background check. A null type is stored and nothing is
     * drawn; types with no branch, such as SEE_MORE, are stored without a redraw.
     */
    fun setIconByType(type: IconType?) {
        iconType = type
        if (type != null) {
            when (type) {
                // CAMPAIGN starts with the clipboard drawables; updateState later replaces them
                // with the downloaded image.
                IconType.CLIPBOARD, IconType.CAMPAIGN -> {
                    if (forKeyboard) {
                        defaultIconRes = R.drawable.ic_cust_clipboard_light
                        darkIconRes = R.drawable.ic_cust_clipboard_dark
                    } else {
                        appIconRes = R.drawable.ic_cust_clipboard_app
                    }
                    applyIconState()
                }

                IconType.THEME -> {
                    if (forKeyboard) {
                        defaultIconRes = R.drawable.ic_cust_theme_light
                        darkIconRes = R.drawable.ic_cust_theme_dark
                    } else {
                        appIconRes = R.drawable.ic_cust_themes_app
                    }
                    applyIconState()
                }

                IconType.VOICE -> {
                    if (forKeyboard) {
                        defaultIconRes = R.drawable.ic_cust_mic_light
                        darkIconRes = R.drawable.ic_cust_mic_dark
                    } else {
                        appIconRes = R.drawable.ic_cust_mic_app
                    }
                    applyIconState()
                }

                // BRAND repeats the red-dot logic of applyHutchIcon and uses the same drawable for
                // every theme and mode.
                IconType.BRAND -> {
                    if (OfferPromptPrefs.isShowOfferRedDot()) {
                        redDot?.visibility = VISIBLE
                    } else {
                        redDot?.visibility = GONE
                    }
                    if (forKeyboard) {
                        defaultIconRes = R.drawable.icon_hutch
                        darkIconRes = R.drawable.icon_hutch
                    } else {
                        appIconRes = R.drawable.icon_hutch
                    }
                    applyIconState()
                }

                // CUSTOMISE, SECURE_VIEW, UPDATE_KEYBOARD and MORE set no app drawable. In app
                // mode appIconRes keeps whatever it held, 0 on a fresh view, which draws a
                // transparent image.
                IconType.CUSTOMISE -> {
                    if (forKeyboard) {
                        defaultIconRes = R.drawable.ic_cust_menu_light
                        darkIconRes = R.drawable.ic_cust_menu_dark
                    }
                    applyIconState()
                }

                IconType.LOCATION -> {
                    if (forKeyboard) {
                        defaultIconRes = R.drawable.ic_cust_location_light
                        darkIconRes = R.drawable.ic_cust_location_dark
                    } else {
                        appIconRes = R.drawable.ic_cust_location_app
                    }
                    applyIconState()
                }

                IconType.JOKES -> {
                    if (forKeyboard) {
                        defaultIconRes = R.drawable.ic_cust_jokes_light
                        darkIconRes = R.drawable.ic_cust_jokes_dark
                    } else {
                        appIconRes = R.drawable.ic_cust_jokes_app
                    }
                    applyIconState()
                }

                IconType.SECURE_VIEW -> {
                    if (forKeyboard) {
                        defaultIconRes = R.drawable.ic_secure_theme
                        darkIconRes = R.drawable.ic_secure_theme
                    }
                    applyIconState()
                }

                IconType.SHAYARIS -> {
                    if (forKeyboard) {
                        defaultIconRes = R.drawable.ic_cust_shayari_light
                        darkIconRes = R.drawable.ic_cust_shayari_dark
                    } else {
                        appIconRes = R.drawable.ic_cust_shayari_app
                    }
                    applyIconState()
                }

                IconType.QUOTES -> {
                    if (forKeyboard) {
                        defaultIconRes = R.drawable.ic_cust_quotes_light
                        darkIconRes = R.drawable.ic_cust_quotes_dark
                    } else {
                        appIconRes = R.drawable.ic_cust_quotes_app
                    }
                    applyIconState()
                }

                IconType.EMOJIS -> {
                    if (forKeyboard) {
                        defaultIconRes = R.drawable.ic_cust_emoji_light
                        darkIconRes = R.drawable.ic_cust_emoji_dark
                    } else {
                        appIconRes = R.drawable.ic_cust_emoji_app
                    }
                    applyIconState()
                }

                // LANGUAGE_SWITCH stores no resources and draws the label directly; in app mode
                // showLanguageLabel itself sets appIconRes.
                IconType.LANGUAGE_SWITCH -> showLanguageLabel()

                IconType.SHORTCUTS -> {
                    if (forKeyboard) {
                        defaultIconRes = R.drawable.ic_cust_shortcuts_light
                        darkIconRes = R.drawable.ic_cust_shortcuts_dark
                    } else {
                        appIconRes = R.drawable.ic_cust_shortcuts_app
                    }
                    applyIconState()
                }

                IconType.SETTINGS -> {
                    if (forKeyboard) {
                        defaultIconRes = R.drawable.ic_cust_setting_light
                        darkIconRes = R.drawable.ic_cust_setting_dark
                    } else {
                        appIconRes = R.drawable.ic_cust_setting_app
                    }
                    applyIconState()
                }

                IconType.SOTD -> {
                    if (forKeyboard) {
                        defaultIconRes = R.drawable.ic_cust_sotd_light
                        darkIconRes = R.drawable.ic_cust_sotd_dark
                    } else {
                        appIconRes = R.drawable.ic_cust_sotd_app
                    }
                    applyIconState()
                }

                IconType.YOU_MOJI -> {
                    if (forKeyboard) {
                        defaultIconRes = R.drawable.ic_cust_youmoji_light
                        darkIconRes = R.drawable.ic_cust_youmoji_dark
                    } else {
                        appIconRes = R.drawable.ic_cust_youmoji_app
                    }
                    applyIconState()
                }

                IconType.STICKERS -> {
                    if (forKeyboard) {
                        defaultIconRes = R.drawable.ic_cust_stickers_light
                        darkIconRes = R.drawable.ic_cust_stickers_dark
                    } else {
                        appIconRes = R.drawable.ic_cust_sticker_app
                    }
                    applyIconState()
                }

                IconType.FONT -> {
                    if (forKeyboard) {
                        defaultIconRes = R.drawable.ic_cust_fonts_light
                        darkIconRes = R.drawable.ic_cust_fonts_dark
                    } else {
                        appIconRes = R.drawable.ic_cust_fonts_app
                    }
                    applyIconState()
                }

                // Here the light-theme slot takes icon_update_dark and the dark-theme slot takes
                // icon_update_light; DUMMY below pairs its drawables the same way.
                IconType.UPDATE_KEYBOARD -> {
                    if (forKeyboard) {
                        defaultIconRes = R.drawable.icon_update_dark
                        darkIconRes = R.drawable.icon_update_light
                    }
                    applyIconState()
                }

                IconType.MORE -> {
                    if (forKeyboard) {
                        defaultIconRes = R.drawable.more_icon
                        darkIconRes = R.drawable.more_icon_dark_theme
                    }
                    applyIconState()
                }

                IconType.DUMMY -> {
                    if (forKeyboard) {
                        defaultIconRes = R.drawable.dummy_icon_back_dark
                        darkIconRes = R.drawable.dummy_icon_back
                    } else {
                        // Setting 0 forces the transparent image in app mode even if another
                        // type's drawable was stored before.
                        appIconRes = 0
                    }
                    applyIconState()
                }

                IconType.GIFS -> {
                    if (forKeyboard) {
                        defaultIconRes = R.drawable.ic_cust_gifs_light
                        darkIconRes = R.drawable.ic_cust_gifs_dark
                    } else {
                        appIconRes = R.drawable.ic_cust_gifs_app
                    }
                    applyIconState()
                }
                else -> {}
            }
        }
    }

    /**
     * Keyboard mode swaps the image for a text label holding the current layout's icon text, sized
     * and coloured for the theme, with a tinted arrow drawable as its background. App mode shows
     * the fixed languages drawable instead.
     */
    fun showLanguageLabel() {
        if (forKeyboard) {
            languageLabel?.visibility = VISIBLE
            iconImage?.visibility = GONE
            val iconText = LayoutSwitcher.getCurrentLayoutIcon()
            val textSize: Float
            // Text longer than one UTF-16 unit gets 18dp, a single ASCII letter gets 26dp, and any
            // other single character gets 27dp. Example: "EN" gives 18, "A" gives 26 and a
            // one-character Devanagari letter gives 27.
            textSize =
                if (iconText.length > 1) 18f else if (Regex("^[a-zA-Z]*$").matches(iconText)) 26f else 27f
            languageLabel?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
            languageLabel?.text = iconText
            languageLabel?.setTextColor(if (darkTheme) Color.WHITE else Color.BLACK)
            languageLabel?.alpha = if (darkTheme) 0.78f else 0.57f
            // VectorDrawableCompat.create returns null if the drawable cannot be built; the
            // label's background is then set to null.
            val arrow = VectorDrawableCompat.create(
                resources,
                R.drawable.bottom_right_arrow,
                null
            )
            arrow?.setTint(if (darkTheme) Color.WHITE else Color.BLACK)
            languageLabel?.background = arrow
        } else {
            // Stored so a later applyIconState in app mode redraws the same drawable.
            appIconRes = R.drawable.ic_cust_languages_app
            iconImage?.visibility = VISIBLE
            languageLabel?.text = ""
            languageLabel?.visibility = GONE
            iconImage?.setImageResource(appIconRes)
        }
    }

    companion object {
        /**
         * One flag for every StripIconView; changing it redraws nothing, so the new state shows on
         * the next applyVoiceIcon call.
         */
        private var overlayEnabled = false

        fun setOverlayEnabled(overlayEnabled: Boolean) {
            this.overlayEnabled = overlayEnabled
        }

        /** Whether an icon of the given type may be shown for the current app and field. */
        fun isIconEnabled(
            forKeyboard: Boolean,
            mIconType: IconType,
            containerApp: String,
            languageCode: String,
            attributes: InputAttributes?
        ): Boolean {
            // Same gate and rules as isIconVisible, but with the mode and type passed in, so it
            // can be asked without a view. SEE_MORE returns true here, while isIconVisible gives
            // it false.
            if (!CustomisationConfig.isEnabled && forKeyboard || mIconType == IconType.BRAND || mIconType == IconType.CAMPAIGN) {
                when (mIconType) {
                    IconType.SETTINGS -> return isSettingsAllowed(containerApp, languageCode, attributes)
                    IconType.VOICE -> return isVoiceAllowed(containerApp, languageCode, attributes)
                    IconType.YOU_MOJI -> return isPortraitTextInput(
                        containerApp,
                        languageCode,
                        attributes
                    )

                    IconType.CAMPAIGN -> return isBobblePrefSet(containerApp, languageCode, attributes)
                    IconType.UPDATE_KEYBOARD -> return isUpdateAvailable(
                        containerApp,
                        languageCode,
                        attributes
                    )

                    IconType.CLIPBOARD -> return isNotPasswordField(
                        containerApp,
                        languageCode,
                        attributes
                    )

                    IconType.FONT, IconType.SHORTCUTS -> return isQwertyLayoutAllowed(
                        containerApp,
                        languageCode,
                        attributes
                    )

                    IconType.STICKERS -> return isStickerIconAllowed(
                        containerApp,
                        languageCode,
                        attributes
                    )

                    IconType.GIFS -> return isGifsAllowed(containerApp, languageCode, attributes)
                    IconType.SECURE_VIEW -> return isSecureViewAllowed(
                        containerApp,
                        languageCode,
                        attributes
                    )

                    IconType.THEME -> return isThemeIconAllowed(attributes, containerApp)

                    IconType.BRAND -> return isBrandAllowed(containerApp, languageCode, attributes)

                    IconType.MORE, IconType.EMOJIS, IconType.SEE_MORE -> return true

                    IconType.SHAYARIS, IconType.JOKES, IconType.QUOTES -> return isIconInMap(
                        mIconType,
                        containerApp,
                        languageCode,
                        attributes
                    )
                    IconType.SOTD -> return StatsCardLoader.shouldShowStoryOfTheDay() && !isPasswordField(
                        attributes
                    )
                    IconType.DUMMY -> return isCustomisationEnabled()
                    IconType.CUSTOMISE -> return isEligibleForCustomIcon(
                        containerApp,
                        languageCode,
                        attributes
                    )
                    IconType.LANGUAGE_SWITCH -> return isEligibleForLanguageIcon(
                        containerApp,
                        languageCode,
                        attributes
                    )
                    IconType.LOCATION -> {
                        return !isPasswordField(attributes) &&
                                CustomisationPrefs.getInstance().canShowShortcutIcon()
                    }
                    else -> {}
                }
            } else {
                // Gate not met: customisation is on or this is not a keyboard view, and the type
                // is neither BRAND nor CAMPAIGN.
                return true
            }
            // Reached for types with no branch under the gate.
            return false
        }

        fun isCustomisationEnabled(): Boolean {
            return CustomisationConfig.isEnabled
        }

        /**
         * Requires a non-empty container app and non-null attributes for a non-secure field; null
         * attributes give false.
         */
        private fun isEligibleForCustomIcon(
            containerApp: String,
            languageCode: String,
            attributes: InputAttributes?
        ): Boolean {
            return StringUtils2.isNotEmpty(containerApp) && attributes != null && !attributes.isSecureField()
        }

        /**
         * Same as the customise rule, and in addition the field must not be a password field.
         */
        private fun isEligibleForLanguageIcon(
            containerApp: String,
            languageCode: String,
            attributes: InputAttributes?
        ): Boolean {
            return StringUtils2.isNotEmpty(containerApp) && attributes != null && !attributes.isSecureField() &&
                    !isPasswordField(attributes)
        }

        /**
         * Hidden in password fields, in fields flagged mIsPhone, and whenever the container app
         * name is empty.
         */
        fun isThemeIconAllowed(attributes: InputAttributes?, containerApp: String): Boolean {
            return StringUtils2.isNotEmpty(containerApp) && attributes != null && !isPasswordField(
                attributes
            ) && !attributes.mIsPhone
        }

        fun isQwertyLayoutAllowed(
            containerApp: String,
            languageCode: String?,
            attributes: InputAttributes?
        ): Boolean {
            // The field checks come first. The active layout is looked up only when they pass, and
            // it must be QWERTY for FONT and SHORTCUTS to show.
            if (StringUtils2.isNotEmpty(containerApp) && attributes != null &&
                attributes.mIsGeneralTextInput && languageCode != null &&
                attributes.canShowGifAndStickerIcon
            ) {
                val layoutModel = ActiveLanguagesHolder.getInstance().currentActiveLayout
                val isQwertyLayout = layoutModel.isQwerty
                return (isQwertyLayout && !isPasswordField(attributes))
            }
            return false
        }

        fun isIconInMap(
            iconType: IconType,
            containerApp: String,
            languageCode: String?,
            attributes: InputAttributes?
        ): Boolean {
            // The prefs map is read before the checks. The icon shows only if quickReplyOrder
            // holds this type as a key, so a type missing from that map keeps QUOTES, SHAYARIS or
            // JOKES hidden even in eligible fields.
            val customisePrefs = CustomisationPrefs.getInstance()
            val quickReplyOrder = customisePrefs.quickReplyOrder
            return StringUtils2.isNotEmpty(containerApp) && attributes != null &&
                    attributes.mIsGeneralTextInput && languageCode != null &&
                    attributes.canShowGifAndStickerIcon && !isPasswordField(attributes) &&
                    quickReplyOrder != null && quickReplyOrder.containsKey(iconType)
        }

        fun isGifsAllowed(
            containerApp: String,
            languageCode: String,
            attributes: InputAttributes?
        ): Boolean {
            // Returns false for any input, so GIFS shows only when the gate in isIconVisible or
            // isIconEnabled skips the per-type checks.
            return false
        }

        fun isStickerIconAllowed(
            containerApp: String,
            languageCode: String,
            attributes: InputAttributes?
        ): Boolean {
            // Stickers need a general text input, no password field, and the
            // canShowGifAndStickerIcon flag on the attributes.
            return (StringUtils2.isNotEmpty(containerApp) && attributes != null &&
                    attributes.mIsGeneralTextInput && !isPasswordField(attributes) &&
                    attributes.canShowGifAndStickerIcon)
        }

        fun isSecureViewAllowed(
            containerApp: String,
            languageCode: String,
            attributes: InputAttributes?
        ): Boolean {
            // Attributes are non-null here, so !isNotSearchOrWeb means a search or web field, and
            // the icon shows only on password fields of that kind. Example: a web login password
            // field gives true, and a plain app password field gives false.
            return (StringUtils2.isNotEmpty(containerApp) && attributes != null && isPasswordField(
                attributes
            ) &&
                    !isNotSearchOrWeb(attributes))
        }

        fun isSettingsAllowed(
            containerApp: String,
            languageCode: String,
            attributes: InputAttributes?
        ): Boolean {
            // Null attributes count as not a password field, so settings shows when no attributes
            // are known.
            return !isPasswordField(attributes)
        }

        fun isVoiceAllowed(
            containerApp: String,
            languageCode: String,
            attributes: InputAttributes?
        ): Boolean {
            // Also hidden when the stored service state equals no_service, compared ignoring case.
            return !isPasswordField(attributes) &&
                    !BobbleApp.getInstance().bobblePrefs.serviceState.get()
                        .equals("no_service", ignoreCase = true)
        }

        fun isBobblePrefSet(
            containerApp: String,
            languageCode: String,
            attributes: InputAttributes?
        ): Boolean {
            // Uses the same campaignIconPath pref that loadCustomIcon loads, so the icon is made
            // visible only when there is a path to draw.
            return StringUtils2.isNotEmpty(containerApp) && attributes != null &&
                    !isPasswordField(attributes) && !attributes.mIsPhone &&
                    StringUtils2.isNotEmpty(
                        BobbleApp.getInstance().bobblePrefs.campaignIconPath().get()
                    )
        }

        fun isUpdateAvailable(
            containerApp: String,
            languageCode: String,
            attributes: InputAttributes?
        ): Boolean {
            // Shows when the stored latest version is greater than the installed one. For example,
            // 120 against 118 shows it, and equal values hide it.
            return !isPasswordField(attributes) &&
                    (BobbleApp.getInstance().bobblePrefs.latestAppVersion()
                        .get() > BobbleApp.getInstance().bobblePrefs.appVersion().get())
        }

        fun isNotPasswordField(
            containerApp: String,
            languageCode: String,
            attributes: InputAttributes?
        ): Boolean {
            return !isPasswordField(attributes)
        }

        private fun isPortraitTextInput(
            containerApp: String,
            languageCode: String,
            attributes: InputAttributes?
        ): Boolean {
            // An empty container app returns false before the keyboard is touched. Otherwise the
            // orientation comes from the keyboard's application context, so bobbleKeyboard must
            // not be null.
            if (StringUtils2.isNotEmpty(containerApp)) {
                val bobbleKeyboard =
                    KeyboardSwitcher.getInstance().bobbleKeyboard
                val context = bobbleKeyboard.applicationContext
                return (context.resources.configuration.orientation ==
                        Configuration.ORIENTATION_PORTRAIT &&
                        attributes != null && attributes.mIsGeneralTextInput &&
                        !isPasswordField(attributes))
            }
            return false
        }

        fun isBrandAllowed(
            containerApp: String,
            languageCode: String,
            attributes: InputAttributes?
        ): Boolean {
            // Depends only on the UiPrefs flag; neither the field nor the app is checked, so BRAND
            // can show even in password fields.
            return UiPrefs.getInstance().isEnableKeyboardPromotionalOffersIcon
        }

        fun isNotSearchOrWeb(attributes: InputAttributes?): Boolean {
            // Null attributes give false.
            return attributes != null && !attributes.mIsSearch &&
                    !attributes.mIsWeb
        }

        fun isPasswordField(attributes: InputAttributes?): Boolean {
            // Null attributes mean not a password field; either of the two password flags is
            // enough to count as one.
            return (attributes != null &&
                    (attributes.mIsPasswordField ||
                            attributes.mIsPasswordField2))
        }
    }
}

/*
 * Builds Contexts whose configuration overrides night mode, locale or theme, and picks values from
 * string-keyed maps by the device's locale or dark mode. Modifier collects overrides through
 * chained setters and applies them only in modify, which works on a copy of the current
 * configuration so the source context is left unchanged. changeTheme is a shortcut for the
 * night-mode override. The resolve helpers read the configuration through isDarkMode and
 * getLocale, and fall back to fixed keys when nothing matches.
 */
package com.quadarix.bobblesdk.core.utils

import android.content.Context
import android.content.res.Configuration
import android.view.ContextThemeWrapper
import java.util.Locale

object ContextUtils {
    class Modifier(private val context: Context) {
        /**
         * Null means "not set", and modify then keeps the base context's value.
         */
        private var locale: Locale? = null
        private var nightMode: Boolean? = null
        private var theme: Int? = null

        fun updateUiMode(nightMode: Boolean): Modifier {
            this.nightMode = nightMode
            return this
        }

        fun updateLocale(locale: Locale): Modifier {
            this.locale = locale
            return this
        }

        fun updateTheme(theme: Int): Modifier {
            this.theme = theme
            return this
        }

        fun modify(): Context {
            val configuration: Configuration = Configuration(context.resources.configuration)

            if (nightMode != null) {
                val mode = if (nightMode!!) Configuration.UI_MODE_NIGHT_YES else Configuration.UI_MODE_NIGHT_NO
                // Clearing the night bits and then adding mode keeps the type bits: 0x11 becomes
                // 0x21 for night.
                configuration.uiMode = configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK.inv()
                configuration.uiMode = mode or configuration.uiMode
            }

            if (locale != null) {
                configuration.setLocale(locale)
            } else {
                configuration.setLocale(context.resources.configuration.locale)
            }

            val updatedContext = context.createConfigurationContext(configuration)
            return if (theme != null) {
                // The theme wrapper sits on top of the configuration context, so both the
                // overrides and the theme apply.
                ContextThemeWrapper(updatedContext, theme!!)
            } else {
                updatedContext
            }
        }
    }

    @JvmStatic
    fun isDarkMode(context: Context): Boolean {
        val nightModeFlags = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        // Only UI_MODE_NIGHT_YES counts as dark; undefined and any other value read as light.
        return when (nightModeFlags) {
            Configuration.UI_MODE_NIGHT_YES -> { true }
            Configuration.UI_MODE_NIGHT_NO -> { false }
            Configuration.UI_MODE_NIGHT_UNDEFINED -> { false }
            else -> { false }
        }
    }

    fun <T> Map<String, T>.resolveLocale(context: Context): T? {
        val locale: Locale = getLocale(context)
        // Entries are checked in map iteration order. The first key that equals, ignoring case,
        // either the full locale (such as "en_US") or its language ("en") wins. With no match,
        // "default" and then "en" are tried.
        for ((key, value) in this) {
            if (key.equals(locale.toString(), ignoreCase = true)) {
                return value
            }
            if (key.equals(locale.language, ignoreCase = true)) {
                return value
            }
        }
        return this["default"] ?: this["en"]
    }

    fun <T> Map<String, T>.resolveTheme(context: Context): T? {
        val theme = if (isDarkMode(context = context)) "dark" else "light"
        // Dark falls back to "light" and then "default"; the result is null only when none of
        // these keys exist.
        return this[theme] ?: this["light"] ?: this["default"]
    }

    fun <T> Map<String, T>.resolveTheme(isDarkMode: Boolean): T? {
        val theme = if (isDarkMode) "dark" else "light"
        return this[theme] ?: this["light"] ?: this["default"]
    }

    fun Context.changeTheme(
        isDarkTheme: Boolean,
    ): Context {
        return Modifier(context = this).updateUiMode(isDarkTheme).modify()
    }

    fun getLocale(context: Context): Locale {
        return context.resources.configuration.locale ?: Locale.getDefault()
    }

    fun isOrientationPortrait(context: Context): Boolean {
        // Any orientation other than landscape, including undefined, counts as portrait.
        return context.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE
    }

    fun getLanguage(context: Context): String {
        return getLocale(context).language
    }
}

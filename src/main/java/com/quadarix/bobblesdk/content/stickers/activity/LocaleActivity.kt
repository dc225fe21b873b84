/*
 * Applies the locale given to setLocale to activities extending this class by wrapping the base
 * context in attachBaseContext. The value is companion state shared by all of them, so it must be
 * set before the activity attaches.
 */
package com.quadarix.bobblesdk.content.stickers.activity

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.quadarix.bobblesdk.core.utils.ContextUtils
import java.util.Locale

open class LocaleActivity : AppCompatActivity() {

    companion object {
        private var pendingLocale: String? = null

        // Locale string such as "en" or "en_US", applied in attachBaseContext
        fun setLocale(locale: String?) {
            pendingLocale = locale
        }
    }

    override fun attachBaseContext(newBase: Context) {
        if (pendingLocale != null) {
            // On any exception, the unmodified base context is attached instead.
            try {
                super.attachBaseContext(
                    ContextUtils.Modifier(newBase).updateLocale(
                        toLocale(
                            pendingLocale!!
                        )
                    ).modify()
                )
            } catch (e: Exception) {
                super.attachBaseContext(newBase)
            }
        } else {
            super.attachBaseContext(newBase)
        }
    }

    open fun toLocale(localeStr: String): Locale {
        // For example, "en_US" gives language "en" and country "US". Four or more parts pass the
        // whole string as the language.
        val parts = localeStr.split("_")
        return when (parts.size) {
            1 -> Locale(parts[0])
            2 -> Locale(parts[0], parts[1])
            3 -> Locale(parts[0], parts[1], parts[2])
            else -> Locale(localeStr)
        }
    }
}

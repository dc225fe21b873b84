/*
 * Applies a locale chosen in advance to every activity that extends this class. setPendingLocale
 * stores a locale string that all instances share. attachBaseContext parses that string with
 * parseLocale and wraps the incoming context with it. If there is no pending locale, or the
 * wrapping throws, the plain context is used.
 */
package com.quadarix.bobblesdk.headcreation.activity

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.quadarix.bobblesdk.core.utils.ContextUtils
import java.util.Locale

open class BaseLocaleActivity : AppCompatActivity() {

  override fun attachBaseContext(newBase: Context) {



    Companion.pendingLocale?.let {
      try {
        super.attachBaseContext(ContextUtils.Modifier(newBase).updateLocale(parseLocale(it)).modify())
      } catch (exception: Exception) {
        super.attachBaseContext(newBase)
      }

    } ?: super.attachBaseContext(newBase)
  }



  companion object {

    private var pendingLocale: String? = null

    fun setPendingLocale(locale: String?) {
      pendingLocale = locale
    }
  }

  /**
   * Splits on underscores, so "en_US" gives language en and country US; four or more parts fall
   * through to using the whole string as the language.
   */
  open fun parseLocale(localeStr: String): Locale {
    val parts = localeStr.split("_").toTypedArray()
    when (parts.size) {
      1 -> return Locale(parts[0])
      2 -> return Locale(parts[0], parts[1])
      3 -> return Locale(parts[0], parts[1], parts[2])
    }
    return Locale(localeStr)
  }
}

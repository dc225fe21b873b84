package com.quadarix.bobbleapp.tone

import android.graphics.Color

/**
 * The skin colour a head is drawn with: the given hex tone ("FFE1C4"), else the default skin
 * tone. Every gender starts from the same default.
 */
object SkinToneMapper {

    const val DEFAULT_TONE = "FFE1C4"

    @JvmStatic
    fun getToneColor(tone: String?, gender: String?): Int = Color.parseColor("#" + (tone ?: DEFAULT_TONE).removePrefix("#"))
}

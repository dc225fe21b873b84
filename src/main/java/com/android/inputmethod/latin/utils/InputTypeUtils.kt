package com.android.inputmethod.latin.utils

import android.text.InputType

object InputTypeUtils {
    /** True for the email address variations of a text field's input type. */
    @JvmStatic
    fun isEmailVariation(variation: Int): Boolean =
        variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS ||
            variation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS
}

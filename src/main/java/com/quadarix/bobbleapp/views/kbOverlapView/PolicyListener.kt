/*
 * Callback pair reporting a policy acceptance, with optional extras, or a decline.
 */
package com.quadarix.bobbleapp.views.kbOverlapView

import android.os.Bundle

interface PolicyListener {
    fun acceptPolicy(source: String, bundle: Bundle?)
    fun declinePolicy(source: String, isDenyAllowed: Boolean)
}

package com.quadarix.bobbleapp.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.analytics.CurrentKeyboardTheme
import com.quadarix.bobbleapp.model.Theme

object Utils {

    /**
     * The themes that ship with the app (R.raw.themes); empty when they cannot be read.
     */
    @JvmStatic
    fun loadSeededThemes(): List<Theme> {
        val json = CurrentKeyboardTheme.getThemeJson(BobbleApp.getInstance().applicationContext)
        return Gson().fromJson<List<Theme>>(json, object : TypeToken<List<Theme>>() {}.type) ?: emptyList()
    }
}

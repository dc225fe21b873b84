package com.android.inputmethod.keyboard.veve

import com.quadarix.bobbleapp.model.Theme
import kotlin.reflect.KMutableProperty0

/**
 * Bound reference to the theme property of this view.
 */
internal fun QuickSearchView.themeReference(): KMutableProperty0<Theme> = this::theme

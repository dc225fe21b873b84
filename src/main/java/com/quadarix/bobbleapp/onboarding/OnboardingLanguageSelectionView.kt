package com.quadarix.bobbleapp.onboarding

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The keyboard's in-place language choice during onboarding. The keyboard keeps it hidden
 * (showOnboardingLanguageSelectionView offers no such step) and only checks whether it shows.
 */
class OnboardingLanguageSelectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** What the keyboard hears from this view: languages chosen, or a wish to add more. */
    interface OnboardingLanguageListener {
        fun onLanguagesSelected()
        fun onAddLanguages()
    }

    private var listener: OnboardingLanguageListener? = null

    fun setListener(listener: OnboardingLanguageListener?) {
        this.listener = listener
    }
}

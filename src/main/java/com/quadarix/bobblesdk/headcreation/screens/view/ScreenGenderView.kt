/*
 * Presents the gender choice as two tappable cards, male and female. setTheme swaps the icons,
 * card backgrounds and subheading colors between dark and light resource sets.
 * setGenderClickListener turns taps on either card into a single boolean callback.
 */
package com.quadarix.bobblesdk.headcreation.screens.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.quadarix.bobblesdk.headcreation.R
import com.quadarix.bobblesdk.headcreation.crop.DebouncedClickListener
import com.quadarix.bobblesdk.headcreation.binding.ScreenGenderBinding

internal class ScreenGenderView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    var binding: ScreenGenderBinding

    init {
        binding = ScreenGenderBinding.inflate(LayoutInflater.from(context), this)
    }

    fun setTheme(isDark: Boolean) {
        // Both branches set the same six views, so switching themes in either direction fully
        // replaces the previous look with nothing left over from it.
        if (isDark) {
            binding.s2MaleIcon.setImageResource(R.drawable.ic_s2_male_dark)
            binding.s2FemaleIcon.setImageResource(R.drawable.ic_s2_female_dark)
            binding.s2Male.setBackgroundResource(R.drawable.rectangle_8_dp_dark)
            binding.s2Female.setBackgroundResource(R.drawable.rectangle_8_dp_dark)
            binding.femaleSubheading.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.EightyPercentWhite
                )
            )
            binding.maleSubheading.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.EightyPercentWhite
                )
            )
        } else {
            binding.s2MaleIcon.setImageResource(R.drawable.ic_s2_male_light)
            binding.s2FemaleIcon.setImageResource(R.drawable.ic_s2_female_light)
            binding.s2Male.setBackgroundResource(R.drawable.rectangle_8_dp)
            binding.s2Female.setBackgroundResource(R.drawable.rectangle_8_dp)
            binding.femaleSubheading.setTextColor(ContextCompat.getColor(context, R.color.black))
            binding.maleSubheading.setTextColor(ContextCompat.getColor(context, R.color.black))
        }
    }

    fun setGenderClickListener(genderClickListener: (isMale: Boolean) -> Unit) {
        // One debounced listener is shared by both cards and tells them apart by identity: s2Male
        // passes true and s2Female passes false. Clicks from any other view are dropped.
        val listener = object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                when (view) {
                    binding.s2Male -> genderClickListener(true)
                    binding.s2Female -> genderClickListener(false)
                }
            }
        }
        // Calling this again replaces the listeners on both cards, so only the latest callback
        // fires.
        binding.s2Male.setOnClickListener(listener)
        binding.s2Female.setOnClickListener(listener)
    }
}

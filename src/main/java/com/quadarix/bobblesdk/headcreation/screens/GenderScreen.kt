/*
 * Gender choice step: onStart sets up the header and builds the ScreenGenderView once, and a tap
 * on a gender stores the choice through the listener and immediately asks it to resolve the next
 * screen.
 */
package com.quadarix.bobblesdk.headcreation.screens

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.quadarix.bobblesdk.headcreation.R
import com.quadarix.bobblesdk.headcreation.custom.HeadCreationView
import com.quadarix.bobblesdk.headcreation.screens.view.ScreenGenderView

class GenderScreen(
    context: AppCompatActivity,
    headCreationView: HeadCreationView,
    listener: ScreenListener,
    keyboardTheme: Boolean
) : BaseScreen(context, headCreationView, listener, keyboardTheme) {

    private lateinit var genderView: ScreenGenderView

    override fun onStart() {
        headCreationView.setTitleText(R.string.screen_title_gender)
        headCreationView.showBackButton()
        headCreationView.hideLoading()

        // Built at the end of onStart, so getView before the first onStart throws on the lateinit
        // field.
        if (!::genderView.isInitialized) {
            createGenderView()
        }
    }

    /**
     * Create the view and set its gender click listener
     */
    private fun createGenderView() {
        genderView = ScreenGenderView(context)
        genderView.setTheme(keyboardTheme)
        // The choice is stored before resolveNextScreen so the next screen can be chosen from it.
        genderView.setGenderClickListener { isMale ->
            listener.onGenderSelected(isMale)
            listener.resolveNextScreen()
        }
    }

    override fun onHide() {
        // No implementation
    }

    override fun getView(): View {
        return genderView
    }

    override fun getScreenName(): String {
        return "head_creation_gender_selection"
    }
}

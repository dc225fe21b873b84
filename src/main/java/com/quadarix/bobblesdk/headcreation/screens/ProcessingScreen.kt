/*
 * Timed waiting step: onStart builds its view once, hides loading and the back button, and runs
 * the host view's progress animation for the timeout read from HeadCreationPrefs. When that
 * animation reports its end, the listener resolves the next screen; onHide stops the progress and
 * onReset hides it.
 */
package com.quadarix.bobblesdk.headcreation.screens

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.quadarix.bobblesdk.headcreation.R
import com.quadarix.bobblesdk.headcreation.custom.CircularProgressBar
import com.quadarix.bobblesdk.headcreation.custom.HeadCreationView
import com.quadarix.bobblesdk.headcreation.preferences.HeadCreationPrefs
import com.quadarix.bobblesdk.headcreation.screens.view.ScreenProcessingView

class ProcessingScreen(
    override val context: AppCompatActivity,
    override val headCreationView: HeadCreationView,
    override val listener: ScreenListener,
    override val keyboardTheme: Boolean
) : BaseScreen(context, headCreationView, listener, keyboardTheme) {
    private lateinit var processingView: ScreenProcessingView

    override fun onStart() {
        if (!::processingView.isInitialized) {
            createProcessingView()
        }
        headCreationView.setTitleText(R.string.screen_title_processing)
        headCreationView.hideLoading()
        headCreationView.hideBackButton()
        // The flow advances from the animation end callback, not from any result check here.
        headCreationView.showProgress(
            HeadCreationPrefs.getLoadingScreenTimeout(),
            object : CircularProgressBar.OnAnimationEndListener {
                override fun onAnimationFinished() {
                    listener.resolveNextScreen()
                }
            })
    }

    override fun onReset() {
        headCreationView.hideProgress()
    }

    private fun createProcessingView() {
        processingView = ScreenProcessingView(context)
        processingView.setTheme(keyboardTheme)
    }

    override fun onHide() {
        // Stops the progress started in onStart when this screen leaves.
        headCreationView.stopProgress()
    }

    override fun getView(): View {
        return processingView
    }

    override fun getScreenName(): String {
        return "head_creation_processing_screen"
    }
}

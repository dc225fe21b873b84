package com.quadarix.bobblesdk.headcreation.screens

import android.net.Uri
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.quadarix.bobblesdk.headcreation.custom.HeadCreationView
import com.quadarix.bobblesdk.headcreation.logger.HeadCreationLogger

/**
 * Base for one head-creation step. It holds the shared HeadCreationView and listener, and supplies
 * analytics naming and landed-event logging.
 */
abstract class BaseScreen(
    open val context: AppCompatActivity,
    open val headCreationView: HeadCreationView,
    open val listener: ScreenListener,
    open val keyboardTheme: Boolean
) {

    /**
     * Called when screen is shown
     */
    abstract fun onStart()

    abstract fun onHide()

    /**
     * Get the view that will represent this screen
     */
    abstract fun getView(): View

    /**
     * Get the analytics name of this screen
     */
    protected abstract fun getScreenName(): String

    open fun onActivityStart() {
        // Optional. Override to implement the functionality
    }

    open fun onActivityStop() {
        // Optional. Override to implement the functionality
    }

    open fun onProceed() {
        // Optional. Override to implement the functionality
    }

    open fun onCancel() {
        // Optional. Override to implement the functionality
    }

    open fun onRetry() {
        // Optional. Override to implement the functionality
    }

    open fun onImageSelected(fileUri: Uri) {
        // Optional. Override to implement the functionality
    }

    open fun onReset() {
        // Optional. Override to implement the functionality
    }

    /**
     * Report screen load event
     */
    fun reportEvent(time: Long) {
        // State is read before onStart runs, so the logged event reflects the state on arrival,
        // not any change the screen then makes.
        val state = listener.getHeadModel()
        HeadCreationLogger.logHeadCreationLanded(
            screenName = analyticsName,
            headId = state.response?.head?.id,
            headCreationUniqueIdentifier = state.sessionId,
            userTimeTaken = time,
            error = state.error,
            isFromKeyboard = listener.isFromKeyboard(),
            gender = state.ageId,
            relation = state.relation,
            age = state.personId,
            imageSource = state.genderId
        )
        // Each call logs one landed event first, then starts the screen.
        onStart()
    }

    /**
     * Get the analytics name of the screen
     */
    val analyticsName: String
        get() {
        // The prefix follows the listener's theme flag, not the constructor's keyboardTheme.
        // Example: with the keyboard theme on, "head_creation_error_screen" gives
        // "kb_head_creation_error_screen"; with it off, "app_head_creation_error_screen".
        return (if (listener.isFromKeyboard()) "kb" else "app") + "_" + getScreenName()
    }
}

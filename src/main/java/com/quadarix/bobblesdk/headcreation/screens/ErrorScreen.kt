/*
 * Shows the failure that ended head creation and offers two actions. onStart sets the header,
 * builds the ScreenErrorView once, logs the error held in the shared head model and, only when one
 * is present, stores it in error, renders it with showError and then resets the head model.
 * showError splits face problems, which keep the user's photo in the preview with a visible error
 * text and a loading message, from every other failure, which switches the host view to its error
 * state with a title picked by exception type. Both buttons log with the session id and
 * analyticsName before handing control to the listener.
 */
package com.quadarix.bobblesdk.headcreation.screens

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.headcreation.R
import com.quadarix.bobblesdk.headcreation.custom.HeadCreationView
import com.quadarix.bobblesdk.headcreation.logger.HeadCreationLogger
import com.quadarix.bobblesdk.headcreation.exceptions.CustomFaceException
import com.quadarix.bobblesdk.headcreation.exceptions.FaceIssueException
import com.quadarix.bobblesdk.headcreation.exceptions.FaceNotDetectedException
import com.quadarix.bobblesdk.headcreation.exceptions.InternetIssueException
import com.quadarix.bobblesdk.headcreation.exceptions.MultipleFacesException
import com.quadarix.bobblesdk.headcreation.exceptions.RotatedFaceException
import com.quadarix.bobblesdk.headcreation.screens.view.ErrorActionListener
import com.quadarix.bobblesdk.headcreation.screens.view.ScreenErrorView
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class ErrorScreen(
    override val context: AppCompatActivity,
    override val headCreationView: HeadCreationView,
    override val listener: ScreenListener,
    override val keyboardTheme: Boolean
) : BaseScreen(context, headCreationView, listener, keyboardTheme) {

    /**
     * Assigned only in onStart when the head model carries an error; showError reads it, so
     * showError must not run before that assignment or it throws.
     */
    lateinit var error: Throwable
    private lateinit var screenErrorView: ScreenErrorView

    override fun onStart() {
        headCreationView.setTitleText(R.string.error_found)
        headCreationView.hideBackButton()

        // The view is built on the first onStart only and reused when this cached screen is shown
        // again.
        if (!::screenErrorView.isInitialized) {
            createErrorView()
        }

        val throwable = listener.getHeadModel().error
        // A placeholder exception is passed when the model holds none, so the log call always
        // receives a Throwable.
        BLog.d("ErrorScreen", "Head creation failed", throwable ?: Exception("Exception is null"))

        listener.getHeadModel().error?.let {
            // Display the error only if one is present
            error = it
            showError()
            // Reset comes after showError because showError still reads imageUri and genderId from
            // the same model.
            listener.resetHeadModel()
        }
    }

    private fun showError() {
        val state = listener.getHeadModel()
        // The three subtypes below each set their own message; a FaceIssueException that is none
        // of them only gets the preview and the visible error text.
        if (error is FaceIssueException) {
            // Show original image in preview to indicate the problem
            state.imageUri?.let {
                headCreationView.setPreviewImage(it)
            }

            val errorTextView = screenErrorView.binding.errorText
            errorTextView.isVisible = true
            if (error is FaceNotDetectedException) {
                headCreationView.showLoading(
                    false,
                    R.string.no_face_detected
                )
            } else if (error is MultipleFacesException) {
                headCreationView.showLoading(
                    false,
                    R.string.multi_face_detected
                )
            } else if (error is RotatedFaceException) {
                headCreationView.showLoading(
                    false,
                    if (state.genderId == "gallery_import") R.string.tilted_face_found_gallery else R.string.tilted_face_found_camera
                )
            }
        } else {
            // For all other errors, the error title is changed based on
            // different scenarios
            headCreationView.showError()
            // Network failures (InternetIssueException, SocketTimeoutException,
            // UnknownHostException) share one title, CustomFaceException gets a generic retry
            // message, and anything else is shown as a server failure.
            when (error) {
                is InternetIssueException, is SocketTimeoutException -> {
                    headCreationView.setTitle(
                        R.string.slow_or_no_internet_connection,
                        R.string.please_check_your_internet_settings
                    )
                }
                is UnknownHostException -> {
                    headCreationView.setTitle(
                        R.string.slow_or_no_internet_connection,
                        R.string.please_check_your_internet_settings
                    )
                }
                is CustomFaceException -> {
                    headCreationView.setTitle(
                        R.string.oop_something_went_wrong,
                        R.string.please_try_again_later
                    )
                }
                else -> {
                    headCreationView.setTitle(
                        R.string.server_is_down,
                        R.string.please_try_again_later
                    )
                }
            }
            val errorTextView = screenErrorView.binding.errorText
            // isInvisible hides the text but keeps its layout space, unlike the face branch which
            // makes it visible.
            errorTextView.isInvisible = true
            headCreationView.hideLoading()
        }
    }

    /**
     * Create the view and set its [ErrorActionListener]
     */
    private fun createErrorView() {
        screenErrorView = ScreenErrorView(context)
        screenErrorView.setTheme(keyboardTheme)
        screenErrorView.setErrorActionListener(object : ErrorActionListener {
            override fun onLaterClicked() {
                HeadCreationLogger.logLaterClicked(
                    listener.getHeadModel().sessionId,
                    analyticsName,
                    listener.isFromKeyboard()
                )
                listener.onRetry()
            }

            override fun onTryNowClicked() {
                HeadCreationLogger.logTryNowClicked(
                    listener.getHeadModel().sessionId,
                    analyticsName,
                    listener.isFromKeyboard()
                )
                listener.navigateBack()
            }
        })
    }

    override fun onHide() {
        // No implementation
    }

    override fun getView(): View {
        // Throws if called before the first onStart, since the lateinit view is only created
        // there.
        return screenErrorView
    }

    override fun getScreenName(): String {
        return "head_creation_error_screen"
    }
}

/*
 * Completion step that shows the finished head, saves it at once and moves on by itself after two
 * seconds. onHide cancels that pending move, resets the head model and starts async deletion of
 * the face edit and face capture folders.
 */
package com.quadarix.bobblesdk.headcreation.screens

import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.quadarix.bobblesdk.headcreation.R
import com.quadarix.bobblesdk.headcreation.crop.HeadFileUtils
import com.quadarix.bobblesdk.headcreation.custom.HeadCreationView
import com.quadarix.bobblesdk.headcreation.binding.ScreenFinalBinding
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FinalScreen(
    override val context: AppCompatActivity,
    override val headCreationView: HeadCreationView,
    override val listener: ScreenListener,
    override val keyboardTheme: Boolean
) : BaseScreen(context, headCreationView, listener, keyboardTheme) {

    private lateinit var binding: ScreenFinalBinding
    /**
     * The scope is never cancelled itself, only its children in onHide, so a later onStart can
     * launch again; Main.immediate lets the launch run on the spot up to the delay when already on
     * the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main.immediate)

    override fun onStart() {
        if (!::binding.isInitialized) {
            inflateBinding()
        }
        headCreationView.setTitleText(R.string.screen_title_final)
        headCreationView.hideLoading()

        // If response is not null, show the created head
        listener.getHeadModel().response?.let {
            // When response is null the preview is left as it was.
            headCreationView.loadImage(Uri.fromFile(it.localHeadPath), ImageView.ScaleType.CENTER_INSIDE)
        }

        headCreationView.setProgress(100)
        headCreationView.hideBackButton()
        headCreationView.showAnimation()

        // The advance runs 2000 ms after onStart, while saveHead below is called immediately,
        // before it.
        scope.launch {
            delay(2000)
            listener.resolveNextScreen()
        }

        listener.saveHead()
    }

    private fun inflateBinding() {
        binding = ScreenFinalBinding.inflate(context.layoutInflater)
    }

    override fun onHide() {
        // Cancel the pending delayed proceed job
        scope.coroutineContext.cancelChildren()

        // The pending advance is cancelled first, so a screen hidden within the two seconds does
        // not call resolveNextScreen later.
        listener.resetHeadModel()

        // Delete all face edit and face capture files
        val faceGenDir = HeadFileUtils.createFilesSubDir(BobbleHeadSDK.rootDir, "face_edits")
        val faceCaptureDir = HeadFileUtils.createFilesSubDir(BobbleHeadSDK.rootDir, "face_captures")
        // Both folders are resolved under BobbleHeadSDK.rootDir and their contents removed without
        // blocking this call.
        HeadFileUtils.deleteFaceEditsAsync(faceGenDir)
        HeadFileUtils.deleteFaceEditsAsync(faceCaptureDir)
    }

    override fun getView(): View {
        // Valid only after onStart has inflated the binding.
        return binding.root
    }

    override fun getScreenName(): String {
        return "head_creation_completion_screen"
    }

}

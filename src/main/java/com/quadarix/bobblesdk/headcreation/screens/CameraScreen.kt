/*
 * Runs the camera step of head creation. It sets up a CameraX preview and image capture on the
 * front or back camera, lets the user capture, flip the camera or open the gallery, and passes
 * each result to the ScreenListener. onStart inflates the views once, then either opens the
 * gallery or binds the camera when permission is held; otherwise it asks the listener to request
 * permission, and onProceed or onCancel handle the outcome. The isBinding flag is shared by
 * bindCamera, unbindCamera and the lifecycle hooks, so a provider future that resolves after
 * unbinding does not bind. A capture writes a JPEG into the face_captures directory on a
 * single-thread executor, and the result reaches the listener on the main thread.
 */
package com.quadarix.bobblesdk.headcreation.screens

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.common.util.concurrent.ListenableFuture
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadCreator
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.headcreation.R
import com.quadarix.bobblesdk.headcreation.logger.HeadCreationLogger
import com.quadarix.bobblesdk.headcreation.crop.DebouncedClickListener
import com.quadarix.bobblesdk.headcreation.crop.HeadFileUtils
import com.quadarix.bobblesdk.headcreation.custom.HeadCreationView
import com.quadarix.bobblesdk.headcreation.binding.ScreenCameraBinding
import com.quadarix.bobblesdk.headcreation.exceptions.FaceException
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.util.concurrent.Executors

class CameraScreen constructor(
    override val context: AppCompatActivity,
    override val headCreationView: HeadCreationView,
    override val listener: ScreenListener,
    val isKeyboardTheme: Boolean
) : BaseScreen(context, headCreationView, listener, isKeyboardTheme) {

    lateinit var binding: ScreenCameraBinding
    /**
     * Taken from headCreationView in onStart before setupViews runs, because setupViews hands its
     * surface provider to the Preview.
     */
    private lateinit var previewView: PreviewView

    companion object {
        const val TAG = "CameraScreen"
    }

    // region Camera Components
    private lateinit var imageCapture: ImageCapture
    /**
     * Stays null until the provider future resolves in bindCamera, so unbindCamera uses a safe
     * call and works even before the first bind.
     */
    private var cameraProvider: ProcessCameraProvider? = null
    private lateinit var cameraProviderFuture: ListenableFuture<ProcessCameraProvider>
    /**
     * Only ever holds one of the two default selectors; toggleCamera swaps them, and captureImage
     * and takePicture read it to choose mirroring and the genderId tag.
     */
    private var cameraSelector: CameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA
    private lateinit var preview: Preview
    /**
     * Set true when bindCamera starts and false in unbindCamera; the future listener checks it, so
     * a bind that completes after an unbind is skipped.
     */
    private var isBinding = false
    /**
     * A single thread, so ImageCapture save callbacks run off the main thread one at a time.
     */
    private val captureExecutor = Executors.newSingleThreadExecutor()
    // endregion

    private var disposables = CompositeDisposable()
    private var isCameraFirst = true

    /**
     * previewView must be assigned before setupViews, and the binding check makes the views and
     * camera use cases get built only once per screen instance.
     */
    override fun onStart() {
        previewView = headCreationView.cameraPreviewView // act as holder
        if (!this::binding.isInitialized) {
            setupViews()
        }
        // Earlier subscriptions are dropped and a fresh container is used for this showing of the
        // screen.
        disposables.clear()
        disposables = CompositeDisposable()

        headCreationView.setTitleText(R.string.screen_title_camera)
        headCreationView.showCamera()
        headCreationView.hideBackButton()

        // With a gallery source the camera is never bound here; only the picker opens.
        if (listener.getInitialSource() == BobbleHeadCreator.InitialSource.GALLERY) {
            isCameraFirst = false
            openGallery()
        } else {
            startCameraIfPermitted()
        }
    }

    override fun onActivityStart() {
        super.onActivityStart()
        // Unbinding also restores the window brightness and clears isBinding.
        unbindCamera()
    }

    override fun onActivityStop() {
        super.onActivityStop()

        // Rebinds only if no bind is pending and permission is already granted, so no permission
        // request starts from here.
        if (!isBinding && checkCameraPermission()) {
            startCameraIfPermitted()
        }
    }

    override fun onProceed() {
        headCreationView.hideLoading()
        // Removes the retry listener that onCancel may have attached.
        headCreationView.setCameraClickListener(null)
        bindCamera()
    }

    override fun onCancel() {
        // Shows the permission message; a tap on the camera area requests permission again through
        // the listener.
        headCreationView.showLoading(visibility = false, bodyText = R.string.bobble_head_camera_permission_required)
        // attach click listener for requesting the permission again
        headCreationView.setCameraClickListener(View.OnClickListener {
            listener.startCameraCapture()
        })
    }

    /**
     * Rebinds through the provider future on the main executor. All use cases are unbound first,
     * so a new cameraSelector replaces the old binding instead of adding to it. Loading is hidden
     * on both the success and failure paths.
     */
    private fun bindCamera() {
        headCreationView.showLoading(visibility = true)
        try {
            isBinding = true
            cameraProviderFuture.addListener({
                try {
                    if (isBinding) {
                        cameraProvider = cameraProviderFuture.get()
                        cameraProvider?.unbindAll()
                        maximizeBrightness()
                        cameraProvider?.bindToLifecycle(context, cameraSelector, preview, imageCapture)
                    }
                    headCreationView.hideLoading()
                } catch (exc: Exception) {
                    Log.e(TAG, " CameraX Binding Failed ", exc)
                    headCreationView.hideLoading()
                }
            }, ContextCompat.getMainExecutor(context))
        } catch (exc: Exception) {
            Log.e(TAG, " CameraX Binding Failed ", exc)
        }
    }

    private fun unbindCamera() {
        isBinding = false
        restoreBrightness()
        // Any exception from unbindAll is discarded so hiding or stopping still finishes.
        runCatching { cameraProvider?.unbindAll() }
    }

    /**
     * Picks icon and background drawables by theme, attaches one debounced listener to all three
     * buttons, and builds the provider future and use cases that bindCamera needs.
     */
    private fun setupViews() {
        binding = ScreenCameraBinding.inflate(LayoutInflater.from(context))

        if (isKeyboardTheme) {
            binding.openGallery.setImageResource(R.drawable.s2_collections_black_24_dp)
            binding.openGallery.setBackgroundResource(R.drawable.circle_back_slight_dark)
            binding.switchCamera.setImageResource(R.drawable.s2_cameraswitch_black_24_dp)
            binding.switchCamera.setBackgroundResource(R.drawable.circle_back_slight_dark)
        } else {
            binding.openGallery.setImageResource(R.drawable.s2_gallery_icon_light)
            binding.openGallery.setBackgroundResource(R.drawable.circle_back_slight_grey)
            binding.switchCamera.setImageResource(R.drawable.s2_cameraswitch_light)
            binding.switchCamera.setBackgroundResource(R.drawable.circle_back_slight_grey)
        }

        val clickListener: DebouncedClickListener = object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                val sessionId: String = listener.getHeadModel().sessionId
                if (view == binding.captureButton) {
                    HeadCreationLogger.logClickPicture(sessionId, analyticsName, listener.isFromKeyboard())
                    // Capture and flip both fall back to a permission request when the camera
                    // permission is missing.
                    if (!checkCameraPermission()) {
                        listener.startCameraCapture()
                        return
                    }
                    takePicture()
                } else if (view == binding.switchCamera) {
                    // Logs the camera being switched to: with the front selector active it logs
                    // "back_camera", and with the back one it logs "front_camera".
                    val cameraType = when {
                        cameraSelector == CameraSelector.DEFAULT_FRONT_CAMERA -> "back_camera"
                        cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA -> "front_camera"
                        else -> "" // leave empty , this is better instead of putting null
                    }
                    HeadCreationLogger.logFlipCamera(sessionId, analyticsName, cameraType, listener.isFromKeyboard())

                    if (!checkCameraPermission()) {
                        listener.startCameraCapture()
                        return
                    }
                    toggleCamera()
                } else if (view == binding.openGallery) {
                    HeadCreationLogger.logGalleryMediaClicked(sessionId, analyticsName, listener.isFromKeyboard())
                    openGallery()
                }
            }
        }

        binding.captureButton.setOnClickListener(clickListener)
        binding.switchCamera.setOnClickListener(clickListener)
        binding.openGallery.setOnClickListener(clickListener)

        //region Camera Setup
        cameraProviderFuture = ProcessCameraProvider.getInstance(context)
        // Latency-priority mode trades image quality for a faster shutter.
        imageCapture = ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY).build()

        preview = Preview.Builder()
            .build()
        preview.setSurfaceProvider(previewView.surfaceProvider)

        //endregion
    }

    private fun startCameraIfPermitted() {
        if (!checkCameraPermission()) {
            listener.startCameraCapture()
        } else {
            onProceed()
        }
    }

    /**
     * Only PERMISSION_GRANTED counts; any other result is treated as denied.
     */
    private fun checkCameraPermission() = ActivityCompat.checkSelfPermission(
        context,
        Manifest.permission.CAMERA
    ) == PackageManager.PERMISSION_GRANTED

    override fun getView(): View = binding.root

    override fun getScreenName(): String = "head_creation_screen"

    /**
     * Unbinds and drops any pending capture subscription, so a result does not arrive after the
     * screen is hidden.
     */
    override fun onHide() {
        unbindCamera()
        headCreationView.hideLoading()
        headCreationView.setCameraClickListener(null)
        disposables.clear()
    }

    private fun openGallery() {
        listener.openGalleryPicker()
    }

    override fun onImageSelected(fileUri: Uri) {
        listener.openCropScreen(fileUri)
    }

    /**
     * Both checks can apply on one call: a gallery source opens the picker, and the camera still
     * rebinds if permission is held and no bind is pending.
     */
    override fun onRetry() {
        if (listener.getInitialSource() == BobbleHeadCreator.InitialSource.GALLERY) {
            listener.openGalleryPicker()
        }
        if (!isBinding && checkCameraPermission()) {
            startCameraIfPermitted()
        }
    }

    /**
     * The capture runs on the SDK scheduler and its result is observed on the main thread. On
     * success the head model is tagged by camera and the file is handed on. On failure the error
     * is wrapped in a FaceException on the head model before the next screen is resolved.
     */
    private fun takePicture() {
        headCreationView.showLoading(visibility = true, bodyText = R.string.preview_loading)
        disposables.add(captureImage()
            .subscribeOn(BobbleHeadSDK.scheduler)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ fileUri: Uri ->
                listener.getHeadModel().genderId = if ((cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA)) "cam_back_click" else "cam_front_click"
                listener.handleImageSelected(fileUri)
                listener.resolveNextScreen()
                headCreationView.hideLoading()
            }) { thr: Throwable ->
                BLog.d(TAG, "Camera error", thr)
                listener.getHeadModel().error = FaceException(thr)
                listener.resolveNextScreen()
            }
        )
    }

    /**
     * Wraps ImageCapture's callback in a Single: onImageSaved emits the file Uri and onError emits
     * the capture exception.
     */
    private fun captureImage(): Single<Uri> {
        return Single.create({ emitter: SingleEmitter<Uri> ->
            val pathName = HeadFileUtils.createFilesSubDir(BobbleHeadSDK.rootDir, "face_captures")
            // Earlier captures are deleted before the new file is named with the current time in
            // milliseconds, for example "<millis>.jpeg".
            HeadFileUtils.deleteRecursively(File(pathName))
            val outputFile = File(pathName, "${System.currentTimeMillis()}.jpeg")

            val outputMetadata = ImageCapture.Metadata()
            // front camera pictures are mirrored
            if (cameraSelector == CameraSelector.DEFAULT_FRONT_CAMERA) {
                // Front-camera images are flagged as horizontally reversed so the saved JPEG
                // matches the mirrored preview.
                outputMetadata.isReversedHorizontal = true
            }
            val flrOptions = ImageCapture.OutputFileOptions.Builder(outputFile)
                .setMetadata(outputMetadata)
                .build()

            imageCapture.takePicture(flrOptions, captureExecutor, object : ImageCapture.OnImageSavedCallback {
                override fun onError(exception: ImageCaptureException) {
                    emitter.onError(exception)
                }

                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                    emitter.onSuccess(Uri.fromFile(outputFile))
                }
            })
        })
    }

    /**
     * Flips between the two default selectors and rebinds right away; bindCamera's unbindAll
     * releases the previous camera.
     */
    private fun toggleCamera() {
        cameraSelector = if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) CameraSelector.DEFAULT_FRONT_CAMERA else CameraSelector.DEFAULT_BACK_CAMERA
        bindCamera()
    }

    /**
     * Applied on every bind to light the face.
     */
    private fun maximizeBrightness() {
        val layoutParams = context.window.attributes
        layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL
        context.window.attributes = layoutParams
    }

    /**
     * BRIGHTNESS_OVERRIDE_NONE hands control of brightness back to the system setting.
     */
    private fun restoreBrightness() {
        val layoutParams = context.window.attributes
        layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
        context.window.attributes = layoutParams
    }
}

/*
 * Runs the head creation flow as one activity that swaps screens inside a single HeadCreationView
 * and keeps the user's choices in a shared HeadCreationState. onCreate reads the launch extras
 * first, because the theme and keyboard flags are passed into the view and the ScreenFactory, then
 * calls resolveNextScreen. That method picks the next screen from which fields of the state are
 * still null. Screens call back through ScreenListener and HeadCreationView.Listener; those
 * callbacks fill in the state, ask for a new screen or start other activities. The camera
 * permission request (code 1), gallery pick (2), crop activity (3) and app settings (4) all return
 * through onRequestPermissionsResult or onActivityResult. Head generation runs on RxJava off the
 * main thread.
 */
package com.quadarix.bobblesdk.headcreation.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.core.app.ActivityCompat
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadCreator.InitialSource
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.headcreation.R
import com.quadarix.bobblesdk.headcreation.custom.CameraPermissionDialog
import com.quadarix.bobblesdk.headcreation.custom.HeadCreationView
import com.quadarix.bobblesdk.headcreation.logger.HeadCreationLogger
import com.quadarix.bobblesdk.headcreation.exceptions.FaceNotDetectedException
import com.quadarix.bobblesdk.headcreation.exceptions.InternetIssueException
import com.quadarix.bobblesdk.headcreation.exceptions.MultipleFacesException
import com.quadarix.bobblesdk.headcreation.exceptions.TimerExpiredException
import com.quadarix.bobblesdk.headcreation.model.api.HeadResponse
import com.quadarix.bobblesdk.headcreation.state.HeadCreationState
import com.quadarix.bobblesdk.headcreation.preferences.HeadCreationPrefs
import com.quadarix.bobblesdk.headcreation.server.ServerHeadCreator
import com.quadarix.bobblesdk.headcreation.crop.PermissionChecker
import com.quadarix.bobblesdk.headcreation.screens.AgeGroupScreen
import com.quadarix.bobblesdk.headcreation.screens.BaseScreen
import com.quadarix.bobblesdk.headcreation.screens.CameraScreen
import com.quadarix.bobblesdk.headcreation.screens.FinalScreen
import com.quadarix.bobblesdk.headcreation.screens.ErrorScreen
import com.quadarix.bobblesdk.headcreation.screens.GenderScreen
import com.quadarix.bobblesdk.headcreation.screens.HeadCreationRelationScreen
import com.quadarix.bobblesdk.headcreation.screens.ProcessingScreen
import com.quadarix.bobblesdk.headcreation.screens.ScreenFactory
import com.quadarix.bobblesdk.headcreation.screens.ScreenListener
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.UUID

class HeadCreationActivity : BaseLocaleActivity(), HeadCreationView.Listener, ScreenListener {
    lateinit var headCreationView: HeadCreationView
    lateinit var screenFactory: ScreenFactory

    private var darkTheme = false
    private var fromKeyboard = false
    private var shouldSetResult = false
    /**
     * Start of the current attempt in epoch milliseconds; screens and the crop landing log report
     * the time elapsed since this.
     */
    private var startTime = 0L
    /**
     * Set after each startActivityForResult and cleared in onActivityResult, so onStop can tell
     * leaving for the gallery, crop or settings apart from the user leaving the app.
     */
    private var waitingForResult = false
    private var settingsPending = false
    /**
     * Starts true and becomes false once the gallery picker has been opened; after that,
     * cancelling the permission dialog no longer opens the picker again.
     */
    private var canNavigateBack = true

    /**
     * Fresh random id for each camera permission attempt, logged next to the model's own sessionId
     * so that permission events can be grouped per attempt.
     */
    private var sessionId: String? = null
    private var screenName: String = "unknown"

    private var initialSource: InitialSource = InitialSource.CAMERA
    /**
     * Assigned in onCreate before resolveNextScreen runs; getHeadModel and any callback that
     * arrives before that would throw on the uninitialised lateinit.
     */
    private lateinit var pendingHeadModel: HeadCreationState
    private var currentScreen: BaseScreen? = null
    private var loadingDialog: CameraPermissionDialog? = null
    private var disposable: Disposable? = null
    private val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Replaces the whole state with an empty one and restarts the elapsed-time clock, so later
     * screens see every field as unset again.
     */
    override fun resetHeadModel() {
        pendingHeadModel = HeadCreationState.reset()
        startTime = System.currentTimeMillis()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readIntentExtras()
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        startTime = System.currentTimeMillis()
        headCreationView = HeadCreationView(this, darkTheme, fromKeyboard).also { headCreationView ->
            setContentView(headCreationView)
            headCreationView.listener = this
        }
        screenFactory = ScreenFactory(this, headCreationView, this, darkTheme)
        // Unlike resetHeadModel this call goes through getOrRenew, so the starting state comes
        // from that call, not from a plain reset.
        pendingHeadModel = HeadCreationState.getOrRenew()
        resolveNextScreen()
    }

    /**
     * Fire-and-forget: the subscription is not stored, so onDestroy does not cancel it.
     */
    override fun saveHead() {
        pendingHeadModel.submit().subscribeOn(BobbleHeadSDK.scheduler)
            .subscribe()
    }

    /**
     * Screen 6 marks the run as successful, so finishScreen later returns RESULT_OK. Screen 0
     * first clears the model. The old screen is hidden before the factory call replaces it.
     */
    private fun showScreen(screen: Int) {
        if (screen == 6) {
            shouldSetResult = true
        }
        if (screen == 0) {
            resetHeadModel()
        }
        currentScreen?.onHide()
        this.currentScreen = screenFactory.getScreen(screen)
        // Reports how long this attempt has run when the screen appears; for example, a screen
        // shown 4200 ms after startTime reports 4200.
        currentScreen?.reportEvent(System.currentTimeMillis().minus(startTime))
        headCreationView.setScreen(currentScreen!!)
    }

    /**
     * The request runs 100 ms later on the main-thread handler; onDestroy clears that handler so a
     * pending request cannot fire after the activity is gone.
     */
    override fun startCameraCapture() {
        sessionId = UUID.randomUUID().toString()
        handler.postDelayed({
            HeadCreationLogger.logSystemPermissionViewed(
                sessionId,
                pendingHeadModel.sessionId,
                screenName,
                fromKeyboard
            )
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 1)
        }, 100L)
    }

    /**
     * redirectToSettings is true when the system will no longer show its own prompt, so the
     * dialog's confirm action opens app settings instead of asking again. Any dialog already on
     * screen is dismissed first, so only one is ever shown.
     */
    private fun showCameraPermissionDialog(redirectToSettings: Boolean) {
        loadingDialog?.dismiss()
        HeadCreationLogger.logBobblePermissionViewed(
            sessionId,
            pendingHeadModel.sessionId,
            screenName,
            fromKeyboard
        )
        loadingDialog = CameraPermissionDialog(this, redirectToSettings).apply {
            this.setCanceledOnTouchOutside(false)
            this.callback = object : CameraPermissionDialog.Callback {
                override fun onDone() {
                    settingsPending = false
                    if (redirectToSettings) {
                        openAppSettings()
                        HeadCreationLogger.logPermissionOpenSettings(
                            sessionId,
                            pendingHeadModel.sessionId,
                            screenName,
                            fromKeyboard
                        )
                    } else {
                        HeadCreationLogger.logPermissionContinue(
                            sessionId,
                            pendingHeadModel.sessionId,
                            screenName,
                            fromKeyboard
                        )
                        ActivityCompat.requestPermissions(
                            this@HeadCreationActivity,
                            arrayOf(Manifest.permission.CAMERA),
                            1
                        )
                    }
                }

                // Declining records settingsPending and, on the first decline only, sends the user
                // to the gallery as the alternative image source.
                override fun onCancel() {
                    HeadCreationLogger.logPermissionNotNow(
                        sessionId,
                        pendingHeadModel.sessionId,
                        screenName,
                        fromKeyboard
                    )
                    loadingDialog?.dismiss()
                    currentScreen?.onCancel()
                    settingsPending = true
                    if (canNavigateBack) {
                        openGalleryPicker()
                    }
                }
            }
        }.also { it.show() }
    }

    override fun openGalleryPicker() {
        canNavigateBack = false
        val pickPhoto = Intent(Intent.ACTION_PICK)
        pickPhoto.type = "image/*"
        // Wrapped in a chooser; the picked image comes back to onActivityResult under request code
        // 2.
        startActivityForResult(Intent.createChooser(pickPhoto, getString(R.string.select_app)), 2)
    }

    /**
     * The crop activity gets the model's sessionId and keyboard flag; its outcome arrives in
     * onActivityResult under code 3 as one of the result codes 10 to 13.
     */
    override fun openCropScreen(fileUri: Uri) {
        val cropIntent = Intent(this, EditGalleryImage::class.java).apply {
            EditGalleryImage.fillIntent(this, fileUri, pendingHeadModel.sessionId, fromKeyboard)
        }
        val screen: String =
            if (isFromKeyboard()) "kb_head_creation_crop_screen" else "app_head_creation_crop_screen"
        HeadCreationLogger.logHeadCreationLanded(
            screen, null, pendingHeadModel.sessionId, System.currentTimeMillis().minus(startTime),
            isFromKeyboard = fromKeyboard
        )
        startActivityForResult(cropIntent, 3)
    }

    /**
     * For the three genderId values listed, a model that is already finalized is reset, but
     * genderId is carried over into the fresh state; for "gallery_import" the thumbnail is carried
     * over too. Any other genderId leaves the model as it is. After that the image uri is stored
     * and generation starts.
     */
    override fun handleImageSelected(fileUri: Uri) {
        val genderId = pendingHeadModel.genderId
        when (genderId) {
            "cam_back_click", "cam_front_click" -> {
                if (pendingHeadModel.finalized) {
                    resetHeadModel()
                }
                pendingHeadModel.genderId = genderId
            }
            "gallery_import" -> {
                if (pendingHeadModel.finalized) {
                    resetHeadModel()
                }
                val thumbUri: Uri? = pendingHeadModel.thumbnailUri
                pendingHeadModel.genderId = genderId
                pendingHeadModel.thumbnailUri = thumbUri
            }
        }
        pendingHeadModel.imageUri = fileUri
        createHead(fileUri)
    }

    /**
     * Disposes any previous request, so only one server call is in flight at a time. Results are
     * observed on the main thread because they reset screen views. The success and error branches
     * behave the same here: each resets a ProcessingScreen, and the response value itself is not
     * read in this method.
     */
    private fun createHead(uri: Uri) {
        disposable?.dispose()
        val headType: Int = HeadCreationPrefs.defaultHeadType
        disposable = ServerHeadCreator.createHead(
            uri,
            headType,
            pendingHeadModel.genderId.toString(),
            pendingHeadModel,
            fromKeyboard
        ).subscribeOn(BobbleHeadSDK.scheduler)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<HeadResponse> {
                if (currentScreen is ProcessingScreen) {
                    currentScreen?.onReset()
                }
            }, Consumer<Throwable> {
                if (currentScreen is ProcessingScreen) {
                    currentScreen?.onReset()
                }
                BLog.d("HeadCreationActivity", "Error in creating head", it)
            })
    }

    private fun hasRequiredPermissions(): Boolean {
        val applicationContext: Context = BobbleHeadSDK.applicationContext
        return PermissionChecker.hasRequiredPermissions(applicationContext)
    }

    /**
     * The checks run in a fixed order, and the first one that matches decides the screen. Missing
     * permissions count as an internet error. An existing error always goes to screen 2. Leaving
     * the processing screen goes to 6 if a response exists; otherwise it goes to 2 with a timer
     * error. Leaving the final screen closes the activity.
     */
    override fun resolveNextScreen() {
        when {
            !hasRequiredPermissions() -> {
                pendingHeadModel.error = InternetIssueException()
                showScreen(2)
                return
            }
            pendingHeadModel.error != null -> {
                showScreen(2)
                return
            }
            currentScreen is ProcessingScreen -> {
                if (pendingHeadModel.response == null) {
                    if (pendingHeadModel.error == null) {
                        pendingHeadModel.error = TimerExpiredException()
                    }
                    showScreen(2)
                } else {
                    showScreen(6)
                }
                return
            }
            currentScreen is FinalScreen -> {
                finishScreen()
                return
            }
            else -> {
                pendingHeadModel.imageUri?.let(headCreationView::setPreviewImage)
                // Fills the first missing field. For example, with image and age set, relation
                // "me" and personId null, screen 1 is shown; with relation set to any other value
                // and no response yet, screen 4 is shown.
                when {
                    pendingHeadModel.imageUri == null -> {
                        showScreen(0)
                    }
                    pendingHeadModel.ageId == null -> {
                        showScreen(3)
                    }
                    pendingHeadModel.relation == null -> {
                        showScreen(5)
                    }
                    pendingHeadModel.personId == null &&
                            pendingHeadModel.relation == "me" -> {
                        showScreen(1)
                    }
                    pendingHeadModel.response != null -> {
                        showScreen(6)
                    }
                    else -> {
                        showScreen(4)
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        currentScreen?.onActivityStart()
    }

    override fun onResume() {
        super.onResume()
        currentScreen?.onActivityStop()
    }

    /**
     * Back steps clear the field that the previous screen had set, so resolveNextScreen would ask
     * for it again. The camera, processing and final screens close the activity instead. A screen
     * type not listed here makes back do nothing.
     */
    override fun navigateBack() {
        when (currentScreen) {
            is AgeGroupScreen -> {
                pendingHeadModel.personId = null
                showScreen(5)
            }
            is CameraScreen -> {
                finishScreen()
            }
            is GenderScreen -> {
                pendingHeadModel.ageId = null
                // A gallery image goes back to the crop activity with the original thumbnail, not
                // to screen 0, so the user can crop the same photo again.
                if (pendingHeadModel.genderId == "gallery_import") {
                    val thumbUri: Uri? = pendingHeadModel.thumbnailUri
                    if (thumbUri != null) {
                        openCropScreen(thumbUri)
                        return
                    }
                }
                showScreen(0)
            }
            is ProcessingScreen -> {
                finishScreen()
            }
            is HeadCreationRelationScreen -> {
                pendingHeadModel.relation = null
                showScreen(3)
            }
            is FinalScreen -> {
                finishScreen()
            }
            is ErrorScreen -> {
                showScreen(0)
            }
        }
    }

    override fun onGenderSelected(isMale: Boolean) {
        currentScreen?.analyticsName?.let { screen ->
            HeadCreationLogger.logGenderSelected(
                pendingHeadModel.sessionId,
                screen,
                if (isMale) "male" else "female",
                isFromKeyboard()
            )
        }
        // The chosen value is stored in ageId, and navigateBack from the gender screen clears that
        // same field.
        pendingHeadModel.ageId = (if (isMale) Gender.MALE else Gender.FEMALE).value
    }

    override fun onItemSelected(personId: String) {
        currentScreen?.analyticsName?.let {
            HeadCreationLogger.logRelationSelected(
                pendingHeadModel.sessionId,
                it,
                personId,
                isFromKeyboard()
            )
        }
        pendingHeadModel.relation = personId
    }

    override fun onItemClicked(relationId: String) {
        currentScreen?.analyticsName?.let {
            HeadCreationLogger.logAgeGroupSelected(
                pendingHeadModel.sessionId,
                it,
                relationId,
                isFromKeyboard()
            )
        }
        pendingHeadModel.personId = relationId
    }

    /**
     * Runs through both onHide and finish on every path. RESULT_OK is set only if screen 6 was
     * shown during this activity's lifetime; otherwise the result is left unset.
     */
    override fun finishScreen() {
        currentScreen?.onHide()
        currentScreen = null
        if (shouldSetResult) {
            setResult(RESULT_OK)
        }
        finish()
    }

    override fun getHeadModel() = pendingHeadModel
    override fun getInitialSource() = initialSource

    override fun isFromKeyboard() = fromKeyboard

    override fun onStop() {
        super.onStop()
        // Any stop that is not a round trip to another activity ends the flow, so the user does
        // not return to a half-finished attempt.
        if (!waitingForResult) {
            finishScreen()
        }
    }

    /**
     * Every launch in this class goes through this override, which is what keeps waitingForResult
     * accurate.
     */
    override fun startActivityForResult(intent: Intent?, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
        waitingForResult = true
    }

    private fun readIntentExtras() {
        intent?.let {
            darkTheme = it.getBooleanExtra("isDarkTheme", false)
            fromKeyboard = it.getBooleanExtra("isFromKeyboard", false)
            // The stored integer is used as an index into values(), so it must be a valid ordinal,
            // as written by createIntent; when the extra is absent, CAMERA is used.
            initialSource = InitialSource.values()[it.getIntExtra(
                "initial_source",
                InitialSource.CAMERA.ordinal
            )]
            // A missing or null extra keeps the default "unknown".
            screenName = it.getStringExtra("screenName") ?: screenName
        }
    }

    override fun onBackPressed() {
        currentScreen?.analyticsName?.let {
            HeadCreationLogger.logBackButtonPressed(
                pendingHeadModel.sessionId,
                it,
                isFromKeyboard()
            )
        }
        navigateBack()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the camera request (code 1) is handled, and an empty result array, as in an
        // interrupted request, is ignored.
        if (requestCode == 1 && grantResults.isNotEmpty()) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                currentScreen?.onProceed()
                HeadCreationLogger.logSystemPermissionAllow(
                    sessionId,
                    pendingHeadModel.sessionId,
                    screenName,
                    fromKeyboard
                )
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // shouldShowRequestPermissionRationale is false once the user has blocked the
                // prompt, so cancelling being true means the dialog must send the user to
                // settings. The system deny event is logged only in the other case.
                val cancelling =
                    !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
                if (cancelling.not()) {
                    HeadCreationLogger.logSystemPermissionDeny(
                        sessionId,
                        pendingHeadModel.sessionId,
                        screenName,
                        fromKeyboard
                    )
                }
                showCameraPermissionDialog(cancelling)
            }
        }
    }

    fun openAppSettings() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        // Opens this app's details page in system settings; coming back arrives as request code 4.
        intent.data = Uri.parse("package:$packageName")
        startActivityForResult(intent, 4)
    }

    // Request codes: 2 gallery pick, 3 crop screen, 4 app settings
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cleared before any branch runs, so a later onStop closes the activity again.
        waitingForResult = false
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                // A successful pick with no uri in the result does nothing; the current screen
                // keeps waiting.
                data?.data?.let { uri ->
                    pendingHeadModel.thumbnailUri = uri
                    pendingHeadModel.genderId = "gallery_import"
                    currentScreen?.onImageSelected(uri)
                }
            } else {
                settingsPending = false
                currentScreen?.onRetry()
            }
        }
        if (requestCode == 3) {
            when (resultCode) {
                // 12 and 13 store an error together with the returned image and let
                // resolveNextScreen show the error screen. 11 restarts at screen 0. 10 with a uri
                // stores the image and starts generation. Any other result code does nothing.
                12 -> {
                    pendingHeadModel.error = FaceNotDetectedException(false)
                    pendingHeadModel.imageUri = data?.getData()
                    resolveNextScreen()
                }
                13 -> {
                    pendingHeadModel.error = MultipleFacesException()
                    pendingHeadModel.imageUri = (data?.data)
                    resolveNextScreen()
                }
                11 -> {
                    showScreen(0)
                }
                10 -> {
                    data?.data?.let { uri ->
                        handleImageSelected(fileUri = uri)
                        resolveNextScreen()
                    }
                }
            }
        }
        if (requestCode == 4) {
            // Coming back from settings always repeats the permission request, whether or not the
            // user granted it there.
            startCameraCapture()
        }
    }

    override fun onRetry() {
        finishScreen()
    }

    override fun onDestroy() {
        // Drops any delayed permission request and dismisses the dialog before the window goes
        // away. Closing a flow that was started from the keyboard also sends the intent that
        // reopens the keyboard.
        handler.removeCallbacksAndMessages(null)
        loadingDialog?.dismiss()
        disposable?.dispose()

        currentScreen?.onHide()
        currentScreen = null
        if (fromKeyboard) {
            BobbleCoreSDK.sendOpenKeyboardIntent(intent)
        }
        super.onDestroy()
    }

    companion object IntentBuilder {
        /**
         * Returns only the extras; the caller must set the target component. When initialSource is
         * null the extra is left out, so the reader falls back to CAMERA; a null screenName
         * likewise ends up as "unknown".
         */
        fun createIntent(
            fromKeyboard: Boolean,
            theme: Boolean,
            screenName: String?,
            initialSource: InitialSource?
        ): Intent {
            val intent = Intent()
            intent.putExtra("isFromKeyboard", fromKeyboard)
            intent.putExtra("isDarkTheme", theme)
            intent.putExtra("screenName", screenName)
            initialSource?.let {
                intent.putExtra("initial_source", it.ordinal)
            }
            return intent
        }
    }
}

/*
 * Walks the user through enabling and then selecting the app's keyboard, and routes to the next
 * screen once both are done. onResume picks the stage. If the keyboard is not enabled, it opens
 * system input settings and checkEnabledRunnable polls every 100 ms; once enabled, the activity
 * restarts itself in a fresh task. If the keyboard is enabled but not selected, it can play an
 * audio prompt, shows the input method picker once the window has focus, and checkSelectedRunnable
 * polls every 300 ms. When both hold, navigateAfterSetup chooses the destination from character
 * data and preferences.
 */
package com.quadarix.bobbleapp.onboarding

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.inputmethod.InputMethodInfo
import android.view.inputmethod.InputMethodManager
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.activities.BobbleBaseActivity
import com.quadarix.bobbleapp.activities.KeyboardIntroductionActivity
import com.quadarix.bobbleapp.activities.MainActivity
import com.quadarix.bobbleapp.activities.SuccessEnableKeyboardCampaign
import com.quadarix.bobbleapp.activities.others.KeyBoardBottomEducationActivity
import com.quadarix.bobbleapp.analytics.EventTracker
import com.quadarix.bobbleapp.audio.AudioPlayer
import com.quadarix.bobbleapp.audio.GrowthPreferences
import com.quadarix.bobbleapp.binding.KeyboardEducationBinding
import com.quadarix.bobbleapp.database.CharacterDao
import com.quadarix.bobbleapp.database.repository.CharacterRepository
import com.quadarix.bobbleapp.database.repository.FaceRepository
import com.quadarix.bobbleapp.languages.LanguagePrefs
import com.quadarix.bobbleapp.prefs.AppPreferences2
import com.quadarix.bobbleapp.prefs.StateMachinePrefs
import com.quadarix.bobbleapp.util.AppConstants2
import com.quadarix.bobbleapp.util.AppStartup
import com.quadarix.bobbleapp.util.FileUtils2
import com.quadarix.bobbleapp.util.InputMethodUtils
import com.quadarix.bobbleapp.util.Logger
import com.quadarix.bobbleapp.util.NotificationUtils
import com.quadarix.bobbleapp.util.ShareUtils2
import com.quadarix.bobbleapp.util.StringUtils2

class KeyboardEducationV2 : BobbleBaseActivity() {
    private lateinit var binding: KeyboardEducationBinding
    private lateinit var bobbleAudioPlayer: AudioPlayer
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * A separate handler for the enable poll, so removing the selection poll from mainHandler
     * never cancels it, and the reverse.
     */
    private val enabledCheckHandler = Handler(Looper.getMainLooper())
    /**
     * A 100 ms timer that restarts itself until the window has focus. onPause cancels it.
     */
    private var pickerTimer: CountDownTimer? = null

    private lateinit var bobblePrefs: AppPreferences2
    /**
     * Set only when the settings screen was actually launched. onResume reads it to end this
     * screen if the user comes back without enabling.
     */
    private var openedInputSettings = false
    /**
     * Forwarded to KeyboardIntroductionActivity and to the instance restarted after enabling.
     */
    private var isFromSplash = false

    /**
     * A singleton listener that reports a completed play with the clip's full duration. The case
     * where no audio plays is reported from onResume with duration 0 and completed false.
     */
    private object SelectionCompletionListener : MediaPlayer.OnCompletionListener {
        override fun onCompletion(mp: MediaPlayer) {
            OnboardingAnalytics.trackAudioPlayed(
                slotType = "selectKB",
                durationPlayed = mp.duration,
                completed = true,
                screenSource = "kb_enable_screen"
            )
        }
    }

    /**
     * Both runnables are lateinit because each refers to itself to repost or remove itself. They
     * are assigned in onCreate, which runs before any lifecycle method that removes them.
     */
    private lateinit var checkSelectedRunnable: Runnable
    private lateinit var checkEnabledRunnable: Runnable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = KeyboardEducationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        bobbleAudioPlayer = AudioPlayer()

        checkEnabledRunnable = Runnable {
            // Keep polling even when the check itself fails
            val enabled = try {
                isBobbleKeyboardEnabled()
            } catch (e: Throwable) {
                enabledCheckHandler.postDelayed(checkEnabledRunnable, 100)
                throw e
            }
            if (enabled) {
                // Stops the poll, then replaces this screen with a fresh instance in a cleared
                // task. That instance starts with openedInputSettings false, so its onResume goes
                // to the "enabled but not selected" branch instead of finishing.
                enabledCheckHandler.removeCallbacks(checkEnabledRunnable)
                finish()
                Intent(
                    this@KeyboardEducationV2, KeyboardEducationV2::class.java
                ).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK
                    putExtra("isFromSplash", intent.getBooleanExtra("isFromSplash", false))
                    startActivity(this)
                }
                EventTracker.getInstance().logEvent("keyboard education", "Keyboard Enabled", "keyboard_enabled", "")
                AppStartup.warmUpLocalData(applicationContext)
            } else {
                enabledCheckHandler.postDelayed(checkEnabledRunnable, 100)
            }
        }

        // The finally block reposts the check every 300 ms whenever selection was not confirmed,
        // including when the check or navigateAfterSetup throws. On success it logs once and
        // removes any queued repost.
        checkSelectedRunnable = Runnable {
            var selectionDone = false
            try {
                if (isBobbleKeyboardSelected()) {
                    selectionDone = true
                    navigateAfterSetup()
                }
            } finally {
                if (selectionDone) {
                    EventTracker.getInstance().logEvent(
                        "keyboard education",
                        "Keyboard Selected",
                        "keyboard_selected",
                        ""
                    )
                    mainHandler.removeCallbacks(checkSelectedRunnable)
                    AppStartup.warmUpLocalData(applicationContext)
                } else {
                    mainHandler.postDelayed(checkSelectedRunnable, 300)
                }
            }
        }

        if (intent != null) {
            val source = intent.getStringExtra("source")
            // The source extra is checked for emptiness first, then compared ignoring case, so
            // "notification" also matches.
            if (StringUtils2.isNotEmpty(source) && source.equals(
                    "Notification",
                    ignoreCase = true
                )
            ) {
                val notificationId = StateMachinePrefs.getInstance().enableKeyboardNotificationId
                // The event time is passed in whole seconds, e.g. 1700000000123 ms becomes
                // 1700000000.
                EventTracker.getInstance().logEventAt(
                    "notification",
                    "acquisition",
                    "clicked_enable_kb_sticky_notification",
                    "{\"notification_id\":$notificationId}",
                    System.currentTimeMillis() / 1000,
                    AppConstants2.Count.THREE
                )
            }

            isFromSplash = intent.getBooleanExtra("isFromSplash", false)
        }

        // Acts only while the keyboard is not yet the selected one. Otherwise the tap does
        // nothing.
        binding.enableButton.setOnClickListener {
            if (!isBobbleKeyboardSelected()) {
                onKeyboardSelected()
            }
        }
        // Assigned at the end of onCreate, which is still before onResume or any click can read
        // it.
        bobblePrefs = BobbleApp.getInstance().bobblePrefs
    }


    private fun playSelectionAudio() {
        // Any id other than "ta_LK", including null, plays the si_v9 clip.
        val langId = LanguagePrefs.getInstance().currentRegionalLanguageId

        when (langId) {
            "ta_LK" -> {
                bobbleAudioPlayer.playResource(R.raw.ta_v9)
            }

            else -> {
                bobbleAudioPlayer.playResource(R.raw.si_v9)
            }
        }

        bobbleAudioPlayer.setCompletionListener(SelectionCompletionListener)
    }


    /**
     * Stops the selection poll, the picker retry and the audio. The enable poll keeps running, so
     * it still sees the change while system settings is in front.
     */
    override fun onPause() {
        mainHandler.removeCallbacks(checkSelectedRunnable)
        pickerTimer?.cancel()
        bobbleAudioPlayer.stop()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // Coming back from settings with the keyboard still disabled ends this screen instead of
        // opening settings again.
        if (openedInputSettings && !isBobbleKeyboardEnabled()) {
            finish()
            return
        }

        // Not enabled yet
        if (!isBobbleKeyboardEnabled()) {
            startEnableCheck()
            return
        }

        // Enabled but not selected
        if (isBobbleKeyboardEnabled() && !isBobbleKeyboardSelected()) {

            OnboardingAnalytics.trackKbEnableLanded()

            if (GrowthPreferences.getInstance().isAudioSwitch) {
                playSelectionAudio()
            } else {
                OnboardingAnalytics.trackAudioPlayed(
                    slotType = "selectKB",
                    durationPlayed = 0,
                    completed = false,
                    screenSource = "kb_enable_screen"
                )
            }

            // Acts as a single 100 ms delay. The picker is shown only when this window has focus;
            // otherwise the timer restarts, retrying every 100 ms until focus arrives.
            pickerTimer = object : CountDownTimer(100, 100) {
                override fun onTick(millisUntilFinished: Long) {}
                override fun onFinish() {
                    if (hasWindowFocus())
                    {
                        val imm =
                            applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.showInputMethodPicker()
                        pickerTimer?.cancel()
                    } else
                        pickerTimer?.start()
                }
            }
            pickerTimer?.start()

            // Starts selection polling alongside the picker.
            mainHandler.postDelayed(checkSelectedRunnable, 300)
        }

        // Reached when both conditions already hold on resume. After the picker branch above, the
        // keyboard is still unselected, so this is skipped.
        if (isBobbleKeyboardEnabled() && isBobbleKeyboardSelected()) {
            navigateAfterSetup()
        }
        AppStartup.warmUpLocalData(applicationContext)
    }

    /**
     * Audio is fully released here, whereas onPause only stops it.
     */
    override fun onStop() {
        mainHandler.removeCallbacks(checkSelectedRunnable)
        bobbleAudioPlayer.release()
        super.onStop()
    }

    override fun onDestroy() {
        mainHandler.removeCallbacks(checkSelectedRunnable)
        enabledCheckHandler.removeCallbacks(checkEnabledRunnable)
        super.onDestroy()
    }

    /**
     * The enable poll is queued first, with a 200 ms initial delay, and then settings is opened.
     */
    private fun startEnableCheck() {
        enabledCheckHandler.postDelayed(checkEnabledRunnable, 200)
        openInputMethodSettings()
    }

    private fun onKeyboardSelected() {
        // Records that the user asked to select the keyboard. The actual selection is confirmed
        // only by checkSelectedRunnable.
        bobblePrefs.keyboardSelectedPref().set(true)
        showInputMethodPicker()
        mainHandler.postDelayed(checkSelectedRunnable, 300)
    }

    private fun showInputMethodPicker() {
        val imm = applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showInputMethodPicker()
    }

    private fun openInputMethodSettings() {
        val intent = Intent(Settings.ACTION_INPUT_METHOD_SETTINGS)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // If no activity handles the settings intent, the screen finishes and openedInputSettings
        // stays false.
        if (ShareUtils2.isIntentResolvable(intent, applicationContext)) {
            openedInputSettings = true
            startActivity(intent)
            showBottomEducationDelayed()
        } else {
            finish()
        }
    }

    private fun showBottomEducationDelayed() {
        // Gated by a preference. The overlay is posted on a new Handler, so none of the
        // removeCallbacks calls in this class cancel it.
        if (!bobblePrefs.showBottomEducationPref().get()) return
        Handler(Looper.getMainLooper()).postDelayed({
            val intent = Intent(applicationContext, KeyBoardBottomEducationActivity::class.java)
            // NO_HISTORY keeps the overlay off the back stack once the user leaves it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
            }
        }, 500)
    }

    private fun navigateAfterSetup() {
        val notificationId = StateMachinePrefs.getInstance().enableKeyboardNotificationId
        // A stored notification id of 0 means there is no notification to clear.
        if (notificationId != 0L) {
            NotificationUtils.clearStateMachineNotification(this)
        }

        var characterFound = false
        // Scans non-deleted characters of type 1, newest update first, and stops at the first one
        // whose face has a local image present on disk.
        for (c in CharacterRepository.getDao().queryBuilder().where(CharacterDao.Properties.IsDeleted.eq(false))
            .where(CharacterDao.Properties.Type.eq(1L)).orderDesc(CharacterDao.Properties.UpdatedAt).list()) {
            val face = FaceRepository.findById(c.faceId)
            if (face != null && face.localImage != null && FileUtils2.isLocalImageAvailable(
                    this,
                    face.localImage
                )
            ) {
                characterFound = true
                break
            }
        }

        // Routing when a character is found: unfinished personalization goes to
        // KeyboardIntroductionActivity. Otherwise, empty campaign text with shouldShowCampaign
        // false opens MainActivity on the sticker landing in a new task, and any other case opens
        // the campaign screen with its url and text.
        if (characterFound) {
            Logger.log("DEBUGGING VIEW : OPENING MAIN ACTIVITY")
            if (!bobblePrefs.keyboardPersonalizationDone().get()) {
                val intent = Intent(this, KeyboardIntroductionActivity::class.java)
                intent.putExtra("isFromSplash", isFromSplash)
                startActivity(intent)
                finish()
                return
            }
            if (bobblePrefs.campaignActivityText.get().isEmpty() && !ShareUtils2.shouldShowCampaign()) {
                val intent = Intent(this, MainActivity::class.java)
                intent.putExtra("landing", "sticker")
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
            } else {
                Intent(this, SuccessEnableKeyboardCampaign::class.java).also { intent ->
                    intent.putExtra("url", bobblePrefs.campaignUrl().get())
                    intent.putExtra("text", bobblePrefs.campaignActivityText.get())
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                }
            }
        } else {
            // The same routing without a character, except that MainActivity is opened without the
            // landing extra or task flags.
            if (!bobblePrefs.keyboardPersonalizationDone().get()) {
                val intent = Intent(this, KeyboardIntroductionActivity::class.java)
                intent.putExtra("isFromSplash", isFromSplash)
                startActivity(intent)
                finish()
                return
            }
            if (bobblePrefs.campaignActivityText.get().isEmpty() && !ShareUtils2.shouldShowCampaign()) {
                Logger.log("DEBUGGING VIEW : OPENING KB EDUCATION ACTIVITY")
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            } else {
                Intent(this, SuccessEnableKeyboardCampaign::class.java).also { intent ->
                    intent.putExtra("url", bobblePrefs.campaignUrl().get())
                    intent.putExtra("text", bobblePrefs.campaignActivityText.get())
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                }
            }
        }
        // Closes this screen after the MainActivity or campaign branches. The introduction
        // branches have already returned.
        finish()
    }

    private fun isBobbleKeyboardEnabled(): Boolean {
        // A null list or null entries give false. The match is on the service class name, ignoring
        // case.
        val enabledMethods = enabledInputMethods
        if (enabledMethods != null) {
            for (info in enabledMethods) {
                if (info != null && info.serviceName
                        .equals("com.quadarix.bobbleapp.services.BobbleKeyboard", ignoreCase = true)
                ) {
                    return true
                }
            }
        }
        return false
    }

    private fun isBobbleKeyboardSelected(): Boolean {
        return InputMethodUtils.isKeyboardSelected(this)
    }

    private val enabledInputMethods: MutableList<InputMethodInfo?>?
        get() {
            // Read fresh on every access, so each poll sees the current system settings.
            val imm = applicationContext.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            return imm.enabledInputMethodList
        }
}

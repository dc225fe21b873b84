/*
 * Builds the privacy settings screen. Rows and switches are shown, hidden or preset from details
 * and flags read from PrivacyPrefs, and each action runs either straight from a click handler or
 * through a confirmation dialog. Per-action counters are loaded from PrivacyPrefs on create. A
 * completed action increments its counter and writes it back. The counters are sent to the tracker
 * once when the screen opens and again on destroy, that time with per-session clicked flags. All
 * dialogs share one dialog field, so each show method replaces the previous instance, and
 * onDestroy dismisses whichever one is still showing.
 */
package com.quadarix.bobbleapp.activities

import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.analytics2.PrivacySettingsTracker
import com.quadarix.bobbleapp.binding.PrivacySettingsBinding
import com.quadarix.bobbleapp.binding.DialogDeleteDataBinding
import com.quadarix.bobbleapp.binding.DialogDeleteLearnedWordsBinding
import com.quadarix.bobbleapp.binding.DialogImproveExperienceBinding
import com.quadarix.bobbleapp.binding.DialogSafeModeBinding
import com.quadarix.bobbleapp.binding.DialogWithdrawalOfConsentBinding
import com.quadarix.bobbleapp.prefs.PrivacyPrefs
import com.quadarix.bobbleapp.privacy.PrivacySettingsDetails
import com.quadarix.bobbleapp.privacy.UserPrivacyUtils
import com.quadarix.bobbleapp.util.AnalyticsManager
import com.quadarix.bobbleapp.util.ShareUtils2

class PrivacySettingsActivity : BobbleBaseActivity() {
    private lateinit var binding: PrivacySettingsBinding
    private lateinit var toolbar: Toolbar
    /**
     * Reassigned by every show method; being lateinit, onDestroy must check isInitialized because
     * the screen can close without any dialog having been opened.
     */
    private lateinit var dialog: Dialog
    private lateinit var privacyUtils: UserPrivacyUtils
    private lateinit var privacyEvents: PrivacySettingsTracker
    /**
     * Every read goes through safe calls, so when this is null each row stays visible, the
     * switches fall back to true when their pref is on, and the email actions use the default
     * values below.
     */
    private var settingsDetails: PrivacySettingsDetails? = null

    // Count variables for each event
    private var termsOfServiceCount: Int = 0
    /**
     * Loaded from PrivacyPrefs in onCreate; each handler pre-increments and saves in one step, so
     * memory and prefs stay equal, e.g. a stored 3 becomes 4 on the next tap and both tracker
     * calls report 4.
     */
    private var privacyPolicyCount: Int = 0
    private var deleteLearnedWordsCount: Int = 0
    private var downloadDataCount: Int = 0
    private var deleteDataCount: Int = 0
    private var withdrawConsentCount: Int = 0

    // Flag to keep track if clicked is pressed or not
    private var termsOfServiceClicked: Boolean = false
    /**
     * Not persisted: these flags are true only for actions completed during this activity instance
     * and are reported once, in onDestroy.
     */
    private var privacyPolicyClicked: Boolean = false
    private var deleteLearnedWordsClicked: Boolean = false
    private var downloadDataClicked: Boolean = false
    private var deleteDataClicked: Boolean = false
    private var withdrawConsentClicked: Boolean = false

    // Default email values
    private val defaultDownloadEmail = "dataprotection@app.example"
    /**
     * Used per field via the elvis operator, so a configuration that supplies an address but no
     * subject sends the configured address with this default subject.
     */
    private val defaultDownloadSubject = "Download My Data Request"
    private val defaultDownloadMessage = "Hello Exampleapp, I want to download my data"

    private val defaultDeleteEmail = "dataprotection@app.example"
    private val defaultDeleteSubject = "Delete My Data Request"
    private val defaultDeleteMessage = "Hello Exampleapp, I want to delete my data"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PrivacySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        toolbar = binding.root.findViewById(R.id.toolbar)
        val headerText = binding.root.findViewById<TextView>(R.id.tv_header)
        headerText.text = resources.getString(R.string.privacy_settings)
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(true)
                setDisplayShowHomeEnabled(true)
                setHomeAsUpIndicator(R.drawable.ic_arrow_back_black)
            }
        }
        // Closes the screen directly instead of relying on the action bar's up navigation.
        toolbar.setNavigationOnClickListener {
            finish()
        }
        privacyUtils = UserPrivacyUtils(this)
        privacyEvents = PrivacySettingsTracker()
        // Counters are read before any listener is attached, so the first tap increments the
        // stored value rather than zero.
        termsOfServiceCount = PrivacyPrefs.getTermsOfServiceViewCount()
        privacyPolicyCount = PrivacyPrefs.getPrivacyPolicyViewCount()
        deleteLearnedWordsCount = PrivacyPrefs.getDeleteMyLearnedWordsCount()
        downloadDataCount = PrivacyPrefs.getDownloadMyDataCount()
        deleteDataCount = PrivacyPrefs.getDeleteMyDataCount()
        withdrawConsentCount = PrivacyPrefs.getWithdrawalConsentCount()

        // Read once; later changes to the stored details are not seen until the activity is
        // recreated.
        settingsDetails = PrivacyPrefs.getPrivacySettingsDetails()

        // Enable / Disable views
        if (settingsDetails?.termsAndService?.enableDisplay == false) {
            binding.termsOfServiceLayout.visibility = View.GONE
        } else {
            binding.termsOfServiceLayout.visibility = View.VISIBLE
        }

        if (settingsDetails?.privacyPolicy?.enableDisplay == false) {
            binding.privacyPolicyLayout.visibility = View.GONE
        } else {
            binding.privacyPolicyLayout.visibility = View.VISIBLE
        }

        if (settingsDetails?.safeMode?.enableDisplay == false) {
            binding.safeModeLayout.visibility = View.GONE
        } else {
            binding.safeModeLayout.visibility = View.VISIBLE
        }

        if (settingsDetails?.deleteLearnedWords?.enableDisplay == false) {
            binding.deleteLearnedWordsLayout.visibility = View.GONE
        } else {
            binding.deleteLearnedWordsLayout.visibility = View.VISIBLE
        }

        if (settingsDetails?.improveKBExperience?.enableDisplay == false) {
            binding.improveExperienceLayout.visibility = View.GONE
        } else {
            binding.improveExperienceLayout.visibility = View.VISIBLE
        }

        if (settingsDetails?.downloadMyData?.enableDisplay == false) {
            binding.downloadDataLayout.visibility = View.GONE
        } else {
            binding.downloadDataLayout.visibility = View.VISIBLE
        }

        if (settingsDetails?.deleteMyData?.enableDisplay == false) {
            binding.deleteDataLayout.visibility = View.GONE
        } else {
            binding.deleteDataLayout.visibility = View.VISIBLE
        }

        if (settingsDetails?.withdrawConsent?.enableDisplay == false) {
            binding.withdrawalConsentLayout.visibility = View.GONE
        } else {
            binding.withdrawalConsentLayout.visibility = View.VISIBLE
        }

        // A disabled pref always shows the switch off; an enabled pref shows the configured
        // default, or on when none is set, e.g. pref on with default false shows off without
        // changing the pref.
        if (!(PrivacyPrefs.isSafeModeEnabled())) {
            binding.safeModeSwitch.isChecked = false
        } else {
            binding.safeModeSwitch.isChecked = settingsDetails?.safeMode?.default ?: true
        }
        if (!(PrivacyPrefs.isImproveUserExperienceEnabled())) {
            binding.improveExperienceSwitch.isChecked = false
        } else {
            binding.improveExperienceSwitch.isChecked = settingsDetails?.improveKBExperience?.default ?: true
        }

        // Event Listeners
        privacyEvents.trackSettingViewed(
            safeMode = binding.safeModeSwitch.isChecked,
            improveKeyboardExperience = binding.improveExperienceSwitch.isChecked,
            termsOfServiceViewCount = termsOfServiceCount,
            privacyPolicyViewCount = privacyPolicyCount,
            deleteLearnedWordsCount = deleteLearnedWordsCount,
            downloadMyDataCount = downloadDataCount,
            deleteMyDataCount = deleteDataCount,
            withdrawalOfConsentCount = withdrawConsentCount
        )

        binding.termsOfServiceLayout.setOnClickListener {
            termsOfServiceClicked = true
            // Pre-increment makes the saved value and the field the same new number before the
            // page opens.
            PrivacyPrefs.setTermsOfServiceViewCount(++termsOfServiceCount)
            privacyUtils.showTermsOfService()
        }

        binding.privacyPolicyLayout.setOnClickListener {
            privacyPolicyClicked = true
            PrivacyPrefs.setPrivacyPolicyViewCount(++privacyPolicyCount)
            privacyUtils.showPrivacyPolicy()
        }

        // The click listener runs after the switch has already toggled, so isChecked is the new
        // state: turning on is saved at once, while turning off is only saved if the dialog
        // confirms it.
        binding.safeModeSwitch.setOnClickListener {
            val safeModeSwitch = it as SwitchCompat
            if (safeModeSwitch.isChecked) {
                binding.safeModeSwitch.isChecked = true
                PrivacyPrefs.setSafeModeEnabled(true)
            } else {
                showSafeModeDialog()
            }
        }

        binding.deleteLearnedWordsLayout.setOnClickListener {
            showDeleteLearnedWordsDialog()
        }

        // Same pattern as safe mode, but turning on also re-enables analytics collection
        // immediately rather than waiting for a dialog.
        binding.improveExperienceSwitch.setOnClickListener {
            val improveUxSwitch = it as SwitchCompat
            if (improveUxSwitch.isChecked) {
                binding.improveExperienceSwitch.isChecked = true
                PrivacyPrefs.setImproveUserExperienceEnabled(true)
                AnalyticsManager.isCollectionEnabled = true
            } else {
                showImproveExperienceDialog()
            }
        }

        binding.downloadDataLayout.setOnClickListener {
            downloadDataClicked = true
            // Counted on every tap, whether or not an email is actually sent afterwards.
            PrivacyPrefs.setDownloadMyDataCount(++downloadDataCount)
            // Send email to download data
            privacyUtils.sendEmail(
                subject = settingsDetails?.downloadMyData?.subject ?: defaultDownloadSubject,
                emails = arrayOf(settingsDetails?.downloadMyData?.email ?: defaultDownloadEmail),
                message = settingsDetails?.downloadMyData?.message
                    ?: defaultDownloadMessage
            )
        }

        binding.deleteDataLayout.setOnClickListener {
            showDeleteDataDialog()
        }

        binding.withdrawalConsentLayout.setOnClickListener {
            showWithdrawConsentDialog()
        }
    }

    /**
     * Reports the final switch states with the counters and session flags; it runs before
     * super.onDestroy so the binding and fields are still readable.
     */
    override fun onDestroy() {
        // Track the event Setting Save
        privacyEvents.trackSettingSaved(
            isSafeModeOn = binding.safeModeSwitch.isChecked,
            showUserImage = binding.improveExperienceSwitch.isChecked,
            termsOfServiceViewCount = termsOfServiceCount,
            privacyPolicyViewCount = privacyPolicyCount,
            deleteLearnedWordsCount = deleteLearnedWordsCount,
            downloadMyDataCount = downloadDataCount,
            deleteMyDataCount = deleteDataCount,
            withdrawalOfConsentCount = withdrawConsentCount,
            isTermsOfServiceViewed = termsOfServiceClicked,
            isPrivacyPolicyViewed = privacyPolicyClicked,
            isDeleteLearnedWords = deleteLearnedWordsClicked,
            isDownloadMyData = downloadDataClicked,
            isDeleteMyData = deleteDataClicked,
            isWithdrawalOfConsent = withdrawConsentClicked
        )

        // Dismissing a dialog that is still showing keeps its window from outliving the activity.
        if (::dialog.isInitialized && dialog.isShowing) {
            dialog.dismiss()
        }
        super.onDestroy()
    }

    /**
     * Confirms turning safe mode off; the switch is already unchecked when this opens.
     */
    private fun showSafeModeDialog() {
        dialog = Dialog(this)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val dialogBaseBinding = DialogSafeModeBinding.inflate(layoutInflater)
        dialog.setContentView(dialogBaseBinding.root)

        // Restores the switch without touching the pref, which still holds true because turning
        // off was never saved.
        dialogBaseBinding.safeModeDialogCancelText.setOnClickListener {
            if (!(binding.safeModeSwitch.isChecked)) {
                binding.safeModeSwitch.isChecked = true
            }
            dialog.dismiss()
        }
        // Dialog dismiss listeners are delivered through a posted message, so the listener below
        // runs after this pref write and reads false.
        dialogBaseBinding.safeModeDialogOffText.setOnClickListener {
            dialog.dismiss()
            binding.safeModeSwitch.isChecked = false
            PrivacyPrefs.setSafeModeEnabled(false)
        }
        // Runs for every way of closing, including back and outside taps, and resyncs the switch
        // from the pref, so closing without choosing Off leaves safe mode on.
        dialog.setOnDismissListener {
            binding.safeModeSwitch.isChecked = PrivacyPrefs.isSafeModeEnabled()
        }
        dialog.show()
    }

    private fun showDeleteLearnedWordsDialog() {
        // A four-digit code from 1000 to 9999 inclusive that the user must retype; it is fixed for
        // the lifetime of this dialog.
        val randomNumber = (1000..9999).random().toString()
        dialog = Dialog(this)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val dialogBaseBinding =
            DialogDeleteLearnedWordsBinding.inflate(layoutInflater)
        dialog.setContentView(dialogBaseBinding.root)

        dialogBaseBinding.dialogDeleteLearnedWordsRandomNumber.text = randomNumber

        dialogBaseBinding.deleteLearnedWordsCancelText.setOnClickListener {
            dialog.dismiss()
        }
        dialogBaseBinding.deleteLearnedWordsConfirmText.setOnClickListener {
            // Exact string comparison, so any extra characters such as spaces count as a mismatch.
            val enteredNumber = dialogBaseBinding.deleteLearnedWordsNumberEditText.text.toString()
            if (enteredNumber == randomNumber) {
                // The flag and counter are updated only after deleteLearnedWords returns; if it
                // throws, neither changes and an error toast is shown instead.
                try {
                    val keyboardSwitcher = KeyboardSwitcher.getInstance()
                    keyboardSwitcher.bobbleKeyboard.deleteLearnedWords()
                    deleteLearnedWordsClicked = true
                    PrivacyPrefs.setDeleteMyLearnedWordsCount(++deleteLearnedWordsCount)
                    Toast.makeText(this, getString(R.string.successfully_deleted_data), Toast.LENGTH_SHORT).show()
                    dialog.dismiss()
                } catch (exception: Exception) {
                    Toast.makeText(this,getString(R.string.some_error_occured), Toast.LENGTH_SHORT).show()
                    dialog.dismiss()

                }
            } else {
                // On a mismatch the dialog stays open with the same code, and the field is marked
                // red so the user can retry.
                Toast.makeText(this,getString(R.string.incorrect_number) , Toast.LENGTH_SHORT)
                    .show()
                // Background tint lists need Lollipop; older versions colour the text instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val redColor = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.bobble_red))
                    dialogBaseBinding.deleteLearnedWordsNumberEditText.backgroundTintList = redColor
                } else {
                    dialogBaseBinding.deleteLearnedWordsNumberEditText.setTextColor(ContextCompat.getColor(this, R.color.bobble_red))
                }

            }
        }
        dialog.show()
    }

    /**
     * Confirms turning the improve-experience option off; the switch is already unchecked when
     * this opens.
     */
    private fun showImproveExperienceDialog() {
        dialog = Dialog(this)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val dialogBaseBinding =
            DialogImproveExperienceBinding.inflate(layoutInflater)
        dialog.setContentView(dialogBaseBinding.root)
        dialogBaseBinding.improveExperienceDialogCancelText.setOnClickListener {
            if (!(binding.improveExperienceSwitch.isChecked)) {
                binding.improveExperienceSwitch.isChecked = true
            }
            dialog.dismiss()
        }
        dialogBaseBinding.improveExperienceDialogOffText.setOnClickListener {
            dialog.dismiss()
            binding.improveExperienceSwitch.isChecked = false
            PrivacyPrefs.setImproveUserExperienceEnabled(false)
        }
        // Resyncs the switch from the stored pref on every close, then makes analytics collection
        // follow it, e.g. cancelling leaves the pref true and collection enabled.
        dialog.setOnDismissListener {
            binding.improveExperienceSwitch.isChecked =
                PrivacyPrefs.isImproveUserExperienceEnabled()
            AnalyticsManager.isCollectionEnabled = binding.improveExperienceSwitch.isChecked
        }
        dialog.show()
    }

    private fun showDeleteDataDialog() {
        // Same retype-the-code guard as the learned-words dialog, with a fresh code each time the
        // dialog opens.
        val randomNumber = (1000..9999).random().toString()
        dialog = Dialog(this)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val dialogBaseBinding =
            DialogDeleteDataBinding.inflate(layoutInflater)
        dialog.setContentView(dialogBaseBinding.root)
        dialogBaseBinding.dialogDeleteDataRandomNumber.text = randomNumber
        dialogBaseBinding.deleteDataCancelText.setOnClickListener {
            dialog.dismiss()
        }
        dialogBaseBinding.deleteDataConfirmText.setOnClickListener {
            val enteredNumber = dialogBaseBinding.deleteDataNumberEditText.text.toString()
            // The flag, counter and email are all updated only after the typed code matches, so a
            // wrong attempt changes nothing except the field's colour.
            if (enteredNumber == randomNumber) {
                // Send email to delete data
                deleteDataClicked = true
                PrivacyPrefs.setDeleteMyDataCount(++deleteDataCount)
                // Each email field falls back to its default independently when the configured
                // deleteMyData value is missing.
                privacyUtils.sendEmail(
                    subject = settingsDetails?.deleteMyData?.subject ?: defaultDeleteSubject,
                    emails = arrayOf(settingsDetails?.deleteMyData?.email ?: defaultDeleteEmail),
                    message = settingsDetails?.deleteMyData?.message
                        ?: defaultDeleteMessage
                )
                dialog.dismiss()
            } else {
                Toast.makeText(this,getString(R.string.incorrect_number) , Toast.LENGTH_SHORT)
                    .show()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val redColor = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.bobble_red))
                    dialogBaseBinding.deleteDataNumberEditText.backgroundTintList = redColor
                } else {
                    dialogBaseBinding.deleteDataNumberEditText.setTextColor(ContextCompat.getColor(this, R.color.bobble_red))
                }

            }
        }
        dialog.show()
    }

    private fun showWithdrawConsentDialog() {
        dialog = Dialog(this)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val dialogBaseBinding =
            DialogWithdrawalOfConsentBinding.inflate(layoutInflater)
        dialog.setContentView(dialogBaseBinding.root)
        // Lets a long description scroll inside its text view.
        dialogBaseBinding.withdrawalConsentDescriptionText.movementMethod = ScrollingMovementMethod()
        dialogBaseBinding.withdrawalConsentDialogCancelText.setOnClickListener {
            dialog.dismiss()
        }
        dialogBaseBinding.withdrawalConsentDialogWithdrawText.setOnClickListener {
            withdrawConsentClicked = true
            // The counter is saved before clearAppData is called.
            PrivacyPrefs.setWithdrawalConsentCount(++withdrawConsentCount)
            ShareUtils2.clearAppData()
        }
        dialog.show()
    }
}

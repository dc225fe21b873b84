/*
 * Lets the user pick voice input languages from a list and reports the outcome to the keyboard
 * through a broadcast. Two launch extras set the behaviour: isFromKeyboardSwitch decides whether
 * Done only saves the selection or also rebuilds the VoiceInputManager languages, and
 * should_open_mic_view is the load_mic_view value sent on cancel or back. Done, Cancel and back
 * each write load_mic_view into the shared resultIntent and close the screen. onDestroy then adds
 * the action and field id and sends it, so extras must be put before the activity is destroyed to
 * reach the broadcast.
 */
package com.quadarix.bobbleapp.activities

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.analytics.EventTracker
import com.quadarix.bobbleapp.prefs.KeyboardPreferences
import com.quadarix.bobbleapp.speechToTextIme.VoiceInputManager
import com.quadarix.bobbleapp.speechToTextIme.VoiceLanguage
import com.quadarix.bobbleapp.speechToTextIme.VoiceLanguageAdapter

class SelectLanguageActivity : BobbleBaseActivity() {

    /**
     * Value reported as load_mic_view when the screen is left without Done; it is false unless the
     * launching intent sets it.
     */
    private var openMicView = false
    /**
     * Defaults to true when the extra is missing, which sends Done down the branch that saves with
     * true and skips the VoiceInputManager rebuild.
     */
    private var isFromKeyboardSwitch = true
    /**
     * Collects result extras from the click handlers and is only broadcast in onDestroy, so it
     * carries whatever the closing path wrote.
     */
    private val resultIntent = Intent()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mic_language_chooser)
        isFromKeyboardSwitch = intent.getBooleanExtra("isFromKeyboardSwitch", true)
        openMicView = intent.getBooleanExtra("should_open_mic_view", false)
        setupLanguageList()
    }


    private fun setupLanguageList() {
        val cancelTextView = findViewById<TextView>(R.id.textCancelVoiceLanguagesChooser)
        cancelTextView.setTextColor(Color.GRAY)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.recyclerViewVoiceLanguagesChooser).layoutManager = layoutManager
        val adapter = VoiceLanguageAdapter(this)
        adapter.setOnSelectionChangedListener(object : VoiceLanguageAdapter.OnSelectionChangedListener {
            override fun onSelectionChanged( view: View?, item: VoiceLanguage?,  selectedItems: LinkedHashMap<Int, VoiceLanguage>?) {
                // "Done" is only available while at least one language is selected
                if (selectedItems!!.keys.size == 0) {
                    findViewById<TextView>(R.id.textDoneVoiceLanguagesChooser).setTextColor(Color.GRAY)
                    findViewById<TextView>(R.id.textDoneVoiceLanguagesChooser).isEnabled = false
                    findViewById<TextView>(R.id.textCancelVoiceLanguagesChooser).isEnabled = true
                } else {
                    findViewById<TextView>(R.id.textDoneVoiceLanguagesChooser).setTextColor(ContextCompat.getColor(this@SelectLanguageActivity, R.color.colorPrimary))
                    findViewById<TextView>(R.id.textDoneVoiceLanguagesChooser).isEnabled = true
                    findViewById<TextView>(R.id.textCancelVoiceLanguagesChooser).isEnabled = true
                }
            }
        })
        findViewById<RecyclerView>(R.id.recyclerViewVoiceLanguagesChooser).adapter = adapter
        // Done always reports load_mic_view as true, regardless of should_open_mic_view.
        findViewById<TextView>(R.id.textDoneVoiceLanguagesChooser).setOnClickListener(View.OnClickListener {
            if (!isFromKeyboardSwitch) {
                adapter.saveSelection(false)
                // The manager is reset and initialised before the selected languages are set and
                // committed, in that order.
                VoiceInputManager.reset()
                VoiceInputManager.init(this@SelectLanguageActivity)
                VoiceInputManager.setLanguages(adapter.getSelectedLanguages())
                VoiceInputManager.commit()
            } else {
                adapter.saveSelection(true)
                // The mic-view-accessed flag is written only the first time; later presses find it
                // true and skip the write.
                if (!KeyboardPreferences.getInstance().isMicViewAccessedOnce()) {
                    KeyboardPreferences.getInstance().setIsMicViewAccessedOnce(true)
                    KeyboardPreferences.getInstance().applyEdits()
                }
            }
            resultIntent.putExtra("load_mic_view", true)
            finish()
        })

        findViewById<TextView>(R.id.textCancelVoiceLanguagesChooser).setOnClickListener {
            try {
                // Analytics failures are caught so they cannot stop Cancel from closing the
                // screen; the timestamp is in seconds, e.g. 12,345 ms becomes 12.
                EventTracker.getInstance().logEventAt("Voice input screen", "Voice language list cancel", "voice_language_list_cancel", "", (System.currentTimeMillis() / 1000))
            }catch (e: Exception) {
                e.printStackTrace()
            }
            if (!KeyboardPreferences.getInstance().isMicViewAccessedOnce()) {
                KeyboardPreferences.getInstance().setIsMicViewAccessedOnce(true)
                KeyboardPreferences.getInstance().applyEdits()
            }
            resultIntent.putExtra("load_mic_view", openMicView)
            finish()
        }

    }

    /**
     * Back reports the same load_mic_view value as Cancel but logs no event and leaves the
     * mic-view-accessed flag untouched; the extra is put after super.onBackPressed() yet still
     * reaches the broadcast because onDestroy runs later.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        resultIntent.putExtra("load_mic_view", openMicView)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Tell the keyboard to reopen, passing on the result of this screen
        resultIntent.action = "com.quadarix.bobbleapp.Action.openKeyboard"
        if (intent != null) {
            // Copied from the launching intent, or -1 when it carries no field_id.
            resultIntent.putExtra("field_id", intent.getIntExtra("field_id", -1))
        }
        // Skipping the broadcast on rotation and other configuration changes keeps the keyboard
        // from reopening while this screen is only being recreated.
        if (!isChangingConfigurations) {
            sendBroadcast(resultIntent)
        }
    }
}

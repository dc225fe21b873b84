package com.quadarix.bobbleapp.speechToTextIme

import android.content.Context
import com.quadarix.bobbleapp.prefs.AppPreferences2
import com.quadarix.bobbleapp.prefs.KeyboardPreferences

/**
 * Keeps the languages voice input listens in. Languages are staged by [setLanguages] and saved by
 * [commit]: all of them for the language list, the first as the one the mic starts in.
 */
object VoiceInputManager {
    private var context: Context? = null
    private val languages = ArrayList<VoiceLanguage>()

    fun init(context: Context) {
        this.context = context.applicationContext ?: context
    }

    fun reset() {
        languages.clear()
    }

    fun setLanguages(selected: List<VoiceLanguage>) {
        languages.clear()
        languages.addAll(selected)
    }

    fun commit() {
        if (languages.isEmpty()) return
        val prefs = KeyboardPreferences.getInstance()
        prefs.setMultipleSelectionVoiceLanguage(languages.joinToString(",") { it.name })
        prefs.setSelectedVoiceLanguage(languages[0].name)
        prefs.applyEdits()
        context?.let {
            val settings = AppPreferences2(it)
            settings.speechLocale().put(languages[0].locale)
            settings.voiceLanguagePref().put(languages.joinToString(",") { language -> language.locale })
        }
    }
}

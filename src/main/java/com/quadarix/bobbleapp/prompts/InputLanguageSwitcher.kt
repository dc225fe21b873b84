/*
 * Switches the keyboard language for an email-like field, or a field with a GO or SEARCH action,
 * when the active layout's language differs from the default language, and can later switch back.
 * markStartPending must be called before onStartInput for the check to run. Any onStartInput
 * without that flag clears the override. restoreLanguage acts only while the override flag is set:
 * it writes the saved language id back to preferences and reactivates its layout, and each
 * override is undone once.
 */
package com.quadarix.bobbleapp.prompts

import android.text.InputType
import android.view.inputmethod.EditorInfo
import com.android.inputmethod.latin.utils.InputTypeUtils
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder
import com.quadarix.bobbleapp.languages.LanguagePrefs
import com.quadarix.bobbleapp.languages.LanguageUtils

class InputLanguageSwitcher {
    private var languageOverridden = false
    /**
     * -1 means no language has been saved. restoreLanguage then only clears the flag, for example
     * when setLanguageOverridden(true) is called before any onStartInput has stored an id.
     */
    private var previousLanguageId = -1L
    private var startPending = false

    fun setLanguageOverridden(overridden: Boolean) {
        languageOverridden = overridden
    }

    fun restoreLanguage() {
        if (languageOverridden) {
            languageOverridden = false
            if (previousLanguageId != -1L) {
                LanguagePrefs.getInstance().setCurrentLanguage(previousLanguageId)
                LanguagePrefs.getInstance().apply()
                ActiveLanguagesHolder.getInstance().setActiveLayoutById(previousLanguageId)
            }
        }
    }

    fun markStartPending() {
        startPending = true
    }

    fun onStartInput(editorInfo: EditorInfo) {
        if (startPending) {
            startPending = false
            if (isActiveLanguageDifferent() && isEmailInputType(editorInfo)) {
                languageOverridden = true
                // The id is saved before activateCurrentLanguage runs, so restoreLanguage can
                // return to the language that was set when the field opened.
                previousLanguageId = LanguagePrefs.getInstance().currentLanguage
                ActiveLanguagesHolder.getInstance().activateCurrentLanguage()
            }
        } else {
            // An unflagged start drops the override, so a later restoreLanguage will not switch
            // languages back.
            languageOverridden = false
        }
    }

    // GO and SEARCH actions are treated like email fields.
    private fun isEmailInputType(editorInfo: EditorInfo): Boolean {
        // Only text-class fields with an email variation qualify.
        val variation = editorInfo.inputType and InputType.TYPE_MASK_VARIATION
        // Masking keeps only the action bits, so extra flags combined into imeOptions do not stop
        // GO or SEARCH from matching.
        val action = editorInfo.imeOptions and EditorInfo.IME_MASK_ACTION
        if (action == EditorInfo.IME_ACTION_GO || action == EditorInfo.IME_ACTION_SEARCH) {
            return true
        }
        return (editorInfo.inputType and InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT &&
            InputTypeUtils.isEmailVariation(variation)
    }

    private fun isActiveLanguageDifferent(): Boolean {
        val activeLayout = ActiveLanguagesHolder.getInstance().currentActiveLayout
        // The layout's id is narrowed to Int to compare with the default id, which is an Int.
        val activeLanguageId = activeLayout.languageId.toInt()
        val defaultLanguageId = LanguageUtils.getDefaultLanguageId()
        return activeLanguageId != defaultLanguageId
    }
}

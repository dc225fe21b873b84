/*
 * Switches the keyboard between layouts on top of LayoutSwitchBase, keeping an in-memory enabled
 * flag and the user's chosen layout in LayoutSwitchPreferences. Every switch goes through
 * applyLayout, which updates LanguagePrefs and ActiveLanguagesHolder, redraws the keyboard if one
 * exists, broadcasts a reload and refreshes the language label. switchToLayout stores the chosen
 * layout, while tryAutoSwitch only flips between that stored layout and the default English layout
 * and leaves the stored choice unchanged. Downloaded layouts are read from the database off the
 * main thread and grouped by language. Prompt visibility and styling come from counters and JSON
 * kept in the preferences.
 */
package com.quadarix.bobbleapp.layoutswitch.switcher

import android.content.Intent
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder
import com.quadarix.bobbleapp.languages.LanguageDownloadManager
import com.quadarix.bobbleapp.languages.LanguagePrefs
import com.quadarix.bobbleapp.languages.data.db.LanguagesDbHelper
import com.quadarix.bobbleapp.layoutswitch.LayoutSwitchAnalytics
import com.quadarix.bobbleapp.layoutswitch.LayoutSwitchBase
import com.quadarix.bobbleapp.layoutswitch.LayoutSwitchPreferences
import com.quadarix.bobbleapp.layoutswitch.prompt.PromptConfig
import com.quadarix.bobbleapp.roomDB.model.KeyboardLanguageModel
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import java.util.concurrent.Callable

/**
 * Layout switching logic: switching to a layout, toggling between the saved layout
 * and English via [tryAutoSwitch], listing downloaded layouts grouped by language,
 * icon resolution, and prompt configuration.
 */
object LayoutSwitcher :LayoutSwitchBase(){

    /**
     * Held only in memory on the singleton, so it starts as false again after each process start.
     */
    private var switchEnabled = false

    override fun setSwitchEnabled(enabled: Boolean) {
        switchEnabled = enabled
    }

    override fun getSwitchEnabled(): Boolean {
        return switchEnabled
    }

    // ─── Available Layouts ─────────────────────────────────────────────────────

    private val layoutTypeNames: List<String> = listOf("transliteration", "varnmala", "inscript", "indic", "macaronic")

    /**
     * Returns all downloaded layouts grouped by language, for the long-press panel.
     */
    override fun downloadedLayouts(): Single<List<KeyboardLanguageModel>> {
        // Both the database read and the grouping run on the new thread, because
        // buildLanguageModels makes another synchronous query for each language; only the finished
        // list is delivered on the main thread.
        return LanguagesDbHelper.getInstance().fetchAllLocalLayouts()
            .subscribeOn(Schedulers.newThread())
            .map { layouts -> buildLanguageModels(layouts) }
            .observeOn(AndroidSchedulers.mainThread())
    }

    // ─── Switching ─────────────────────────────────────────────────────────────

    /**
     * Switches to the given layout. If not downloaded, triggers download.
     */
    override fun switchToLayout(newLayout: LayoutsModel) {
        // Both branches end with the same four steps. The download branch holds them back until
        // the callable has finished, so the keyboard switches only after the layout is marked and
        // the download is requested.
        if (!newLayout.isDownloaded) {
            // Download on background thread, apply on main
            var disposable: Disposable? = null
            // subscribeOn puts the callable on the io scheduler even though it comes after
            // observeOn; observeOn moves onSuccess to the main thread, where applyLayout touches
            // the views.
            Single.fromCallable(Callable {
                // The layout is marked downloaded in the DB before the download is requested. Both
                // calls run on the Schedulers.io() thread, not the main thread.
                LanguagesDbHelper.getInstance().setLayoutDownloaded(true, newLayout.id)
                LanguageDownloadManager.getInstance().requestDownload(newLayout)
            })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : SingleObserver<Any> {
                    override fun onSubscribe(d: Disposable) {
                        // Kept so onSuccess can dispose the subscription once the switch is
                        // applied.
                        disposable = d
                    }

                    override fun onSuccess(t: Any) {
                        applyLayout(newLayout)
                        // tryAutoSwitch later toggles back to this id; a stored value of -1 means
                        // no layout has been chosen yet.
                        LayoutSwitchPreferences.getInstance().selectedLayoutId = newLayout.id
                        // The stored type gates both tryAutoSwitch and shouldShowLongPressPrompt,
                        // which stop when it is "macaronic".
                        LayoutSwitchPreferences.getInstance().setUserSelectedLayoutType(newLayout.type)
                        KeyboardSwitcher.getInstance().showKeyboardView(true)
                        disposable?.let { if (!it.isDisposed()) it.dispose() }
                    }

                    override fun onError(e: Throwable) {}
                })
        } else {
            applyLayout(newLayout)
            LayoutSwitchPreferences.getInstance().selectedLayoutId = newLayout.id
            LayoutSwitchPreferences.getInstance().setUserSelectedLayoutType(newLayout.type)
            KeyboardSwitcher.getInstance().showKeyboardView(true)
        }
    }

    /**
     * Toggles between the saved layout and the English layout.
     * Returns false if a switch was performed, true otherwise.
     */
    override fun tryAutoSwitch(): Boolean {
        if (LayoutSwitchPreferences.getInstance().selectedLayoutId == -1L) return true // exit early if switcher is not initialized yet
        if (LayoutSwitchPreferences.getInstance().userSelectedLayoutType == "macaronic") return true // exit early if user is in macaronic mode

        val currentLayout = ActiveLanguagesHolder.getInstance().activeLayout
        val allLayouts = ActiveLanguagesHolder.getInstance().layouts
        val defaultEnglishId = LanguagePrefs.getInstance().defaultEnglishLayoutId.toLong()

        // Example: with default English id 1 and saved id 7, an active layout 1 switches to 7,
        // while an active layout 7 (or any other non-English layout) switches to 1. The saved id
        // stays 7, so the next call reverses the move.
        if (currentLayout.id == defaultEnglishId) {
            // The saved layout must still be in ActiveLanguagesHolder's list; if it is not,
            // control falls through and the method returns true without switching.
            val savedLayout = findLayoutById(allLayouts, LayoutSwitchPreferences.getInstance().selectedLayoutId)
            if (savedLayout != null) {
                applyLayout(savedLayout)
                LayoutSwitchAnalytics.logLayoutSwitched(currentLayout, savedLayout, false)
                return false
            }
        } else {
            // This branch looks up defaultEnglishId in the active layouts.
            // If it is absent, nothing switches.
            val englishLayout = findLayoutById(allLayouts, defaultEnglishId)
            if (englishLayout != null) {
                applyLayout(englishLayout)
                LayoutSwitchAnalytics.logLayoutSwitched(currentLayout, englishLayout, false)
                return false
            }
        }
        return true
    }

    // ─── Language Grouping ────────────────────────────────────────────────────

    /**
     * Groups the given layouts by language, skipping language 184.
     */
    private fun buildLanguageModels(layouts: List<LayoutsModel>): List<KeyboardLanguageModel> {
        // Languages come out in the order of each one's first layout in the input. Each language's
        // layout list comes from its own query by language id, not from the input list.
        val languageIds = mutableListOf<Long>()
        val languages = mutableListOf<KeyboardLanguageModel>()

        val layoutsCopy = mutableListOf<LayoutsModel>()
        layoutsCopy.addAll(layouts)

        // With exactly one downloaded layout, the default layouts returned for language id 182 are
        // added before grouping; an empty input or two or more layouts skip this step.
        if (layoutsCopy.size == 1) {
            layoutsCopy.addAll(LanguagesDbHelper.getInstance().getDefaultLayouts(182))
        }

        for (layoutsModel in layoutsCopy) {
            // Example: layouts with language ids [5, 5, 184, 9] give two models, 5 then 9. The
            // second 5 is skipped as a duplicate and 184 is dropped wherever it appears.
            if (!languageIds.contains(layoutsModel.languageId) && layoutsModel.languageId != 184L) {
                languageIds.add(layoutsModel.languageId)
                val language = KeyboardLanguageModel().apply {
                    id = layoutsModel.languageId
                    name = layoutsModel.languageName
                    code = layoutsModel.languageCode
                    layoutsModelList = LanguagesDbHelper.getInstance().getLayoutsForLanguageId(layoutsModel.languageId)
                }
                languages.add(language)
            }
        }
        return languages
    }

    // ─── Current State ────────────────────────────────────────────────────────

    /**
     * Returns the icon letter for the currently active layout (used by strip icon).
     */

    fun getCurrentLayoutIcon(): String {
        // Any exception while reading the holder or the switcher is printed, and the method
        // returns the fallback "A".
        try {
            val activeLayout = ActiveLanguagesHolder.getInstance().activeLayout
            val iconHashMap = KeyboardSwitcher.getInstance().iconHashMap
            return when {
                // The default English layout is checked first, so it shows the "en" icon whatever
                // its own languageCode is. Other layouts are looked up by languageCode, and a
                // missing key or a null value gives "A".
                activeLayout.id == LanguagePrefs.getInstance().defaultEnglishLayoutId.toLong() &&
                        iconHashMap.containsKey("en") -> iconHashMap["en"] ?: "A"
                iconHashMap.containsKey(activeLayout.languageCode) -> iconHashMap[activeLayout.languageCode] ?: "A"
                else -> "A"
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        return "A"
    }

    /**
     * Whether the toggle prompt should be shown.
     */
    fun shouldShowTogglePrompt(): Boolean {
        // All four conditions must hold: the prompt is enabled, the toggle has not been used, a
        // layout has been saved, and the shown count is below the maximum. With a maximum of 3,
        // counts 0–2 allow the prompt and 3 stops it. The count is not increased here.
        return LayoutSwitchPreferences.getInstance().isTogglePromptEnabled &&
                !LayoutSwitchPreferences.getInstance().isToggleUsedOnce &&
                LayoutSwitchPreferences.getInstance().selectedLayoutId != -1L &&
                LayoutSwitchPreferences.getInstance().togglePromptShownCount < LayoutSwitchPreferences.getInstance().togglePromptMaxShownCount
    }

    /**
     * Whether the layout-select panel long-press prompt should be shown.
     */
    fun shouldShowLongPressPrompt(): Boolean {
        // Follows the same pattern as the toggle prompt, but it does not check for a saved layout
        // id; instead it requires that the stored layout type is not "macaronic".
        return LayoutSwitchPreferences.getInstance().isLongPressEnabled &&
                !LayoutSwitchPreferences.getInstance().isLongPressUsedOnce &&
                LayoutSwitchPreferences.getInstance().userSelectedLayoutType != "macaronic" &&
                LayoutSwitchPreferences.getInstance().longPressPromptShownCount < LayoutSwitchPreferences.getInstance().longPressMaxPromptShownCount
    }

    /**
     * Parses prompt config from the stored JSON.
     */
    fun buildPrompt(type: PromptConfig.TriggerMode): PromptConfig {
        // Any mode other than TOGGLE is treated as long press here.
        val isToggleMode = type == PromptConfig.TriggerMode.TOGGLE

        val config = if (isToggleMode) LayoutSwitchPreferences.getInstance().togglePrompt else LayoutSwitchPreferences.getInstance().longPressPrompt
        val displayPrompts = hashMapOf<String, String>()

        // English defaults (always present)
        displayPrompts["en"] = BobbleApp.getInstance().resources.getString(
            if (isToggleMode) R.string.toggle_prompt_layout_switch else R.string.long_press_prompt_layout_switch
        )

        // The stored config must be a JSON object string; otherwise the JSONObject constructor
        // throws, and buildPrompt does not catch it.
        val responseOptions = JSONObject(config)
        // Each missing key falls back to a fixed default: enabled, a maximum count of 3,
        // background "#3298f4" and text "#FFFFFF".
        val enable = if (responseOptions.has("enable")) responseOptions.getBoolean("enable") else true
        val maxCount = if (responseOptions.has("maxCount")) responseOptions.getInt("maxCount") else 3
        val bgColor = if (responseOptions.has("backgroundColor")) responseOptions.getString("backgroundColor") else "#3298f4"
        val textColor = if (responseOptions.has("textColor")) responseOptions.getString("textColor") else "#FFFFFF"

        // Merge localized prompt texts from the JSON
        if (responseOptions.has("promptText")) {
            // The value is read with getString and parsed again, so it works whether it is stored
            // as a nested object or as an encoded string. Its keys are added next to the "en"
            // default, so an "en" key here replaces the string resource text.
            val promptTextObject = JSONObject(responseOptions.getString("promptText"))
            val iterator = promptTextObject.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()
                displayPrompts[key] = promptTextObject.getString(key)
            }
        }

        return PromptConfig(
            backgroundColor = bgColor,
            enable = enable,
            maxCount = maxCount,
            promptText = displayPrompts,
            textColor = textColor,
        )
    }

    // ─── Internal Helpers ─────────────────────────────────────────────────────

    private fun applyLayout(newLayout: LayoutsModel) {
        // A macaronic layout is not applied directly. The default language is activated instead
        // and the keyboard loads whatever becomes active, so newLayout's id is never written to
        // LanguagePrefs.
        if (newLayout.type == "macaronic") {
            ActiveLanguagesHolder.getInstance().activateDefaultLanguage()
            if (KeyboardSwitcher.getInstance().bobbleKeyboard != null) {
                KeyboardSwitcher.getInstance().bobbleKeyboard.changeLayout(
                    ActiveLanguagesHolder.getInstance().activeLayout, true, true
                )
            }
        } else {
            LanguagePrefs.getInstance().currentLanguage = newLayout.id
            LanguagePrefs.getInstance().apply()

            val currentLayouts = ActiveLanguagesHolder.getInstance().layouts
            // Layouts are matched by id, so another object with the same id is not added a second
            // time.
            if (!containsLayout(newLayout, currentLayouts)) {
                currentLayouts.add(newLayout)
            }
            ActiveLanguagesHolder.getInstance().setLayouts(currentLayouts, false)
            // Runs after both currentLanguage and the layout list have been updated, so it sees
            // the new layout in the list.
            ActiveLanguagesHolder.getInstance().syncActiveIndex()

            // If no keyboard view exists, the stored state still changes; only the redraw is
            // skipped.
            if (KeyboardSwitcher.getInstance().bobbleKeyboard != null) {
                KeyboardSwitcher.getInstance().bobbleKeyboard.changeLayout(newLayout, true, true)
            }
        }

        // Sent on both branches, once the layout change is done.
        sendReloadBroadcast()

        // The label refresh is skipped when the suggestion strip or its LANGUAGE_SWITCH icon is
        // null.
        KeyboardSwitcher.getInstance().suggestionStrip?.let { strip ->
            strip.getIconByType(com.quadarix.bobbleapp.topbar.IconType.LANGUAGE_SWITCH)?.showLanguageLabel()
        }
    }

    private fun findLayoutById(layouts: List<LayoutsModel>, id: Long): LayoutsModel? {
        // Returns the first layout with a matching id, or null if there is none, which
        // tryAutoSwitch treats as "do not switch".
        return layouts.firstOrNull { it.id == id }
    }

    private fun containsLayout(layout: LayoutsModel, list: List<LayoutsModel>): Boolean {
        return list.any { it.id == layout.id }
    }

    private fun sendReloadBroadcast() {
        // The intent carries only the "com.reload.aidictionary" action, with no extras and no
        // target package, so it reaches any receiver registered for that action.
        val intent = Intent().apply { action = "com.reload.aidictionary" }
        BobbleApp.getInstance().applicationContext.sendBroadcast(intent)
    }
}

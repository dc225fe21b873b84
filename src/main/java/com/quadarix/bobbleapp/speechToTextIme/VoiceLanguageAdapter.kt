/*
 * Lists the voice languages from SpeechLanguages, in their load order, as checkable rows. The
 * selection is kept by row position. At construction it is seeded from the saved comma-joined
 * names. A tap toggles the row and hands the listener the adapter's live selection map.
 * getSelectedLanguages returns the choice in list order, which saveSelection writes out with the
 * first entry as the mic's language.
 */
package com.quadarix.bobbleapp.speechToTextIme

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import com.quadarix.bobbleapp.prefs.KeyboardPreferences

/**
 * The languages voice input offers, each with a check mark; the ones saved before start checked.
 * Tapping a language checks or unchecks it and tells the listener what is checked now.
 */
class VoiceLanguageAdapter(private val context: Context) :
    RecyclerView.Adapter<VoiceLanguageAdapter.ViewHolder>() {

    interface OnSelectionChangedListener {
        fun onSelectionChanged(view: View?, item: VoiceLanguage?, selectedItems: LinkedHashMap<Int, VoiceLanguage>?)
    }

    class ViewHolder(val textView: CheckedTextView) : RecyclerView.ViewHolder(textView)

    private val languages: List<VoiceLanguage>
    /**
     * Keys are row positions, and the map's order is the order of the taps.
     */
    private val selected = LinkedHashMap<Int, VoiceLanguage>()
    private var listener: OnSelectionChangedListener? = null

    init {
        SpeechLanguages.load()
        languages = SpeechLanguages.languageNames.map { VoiceLanguage(it.key, it.value) }
        // A saved value of "" splits into [""], which matches no name, so nothing starts checked.
        val saved = KeyboardPreferences.getInstance().getMultipleSelectionVoiceLanguage().split(",")
        languages.forEachIndexed { index, language ->
            if (saved.contains(language.name)) selected[index] = language
        }
    }

    fun setOnSelectionChangedListener(listener: OnSelectionChangedListener) {
        this.listener = listener
    }

    /**
     * Sorting by position restores list order. If Tamil (2) is tapped before English (0), the
     * result is English, Tamil, and English becomes the mic language.
     */
    fun getSelectedLanguages(): List<VoiceLanguage> = selected.toSortedMap().values.toList()

    /** Saves the checked languages; the first becomes the one the mic starts in. */
    fun saveSelection(fromKeyboardSwitch: Boolean) {
        val chosen = getSelectedLanguages()
        // An empty choice saves nothing, so the earlier saved languages stay.
        if (chosen.isEmpty()) return
        val prefs = KeyboardPreferences.getInstance()
        prefs.setMultipleSelectionVoiceLanguage(chosen.joinToString(",") { it.name })
        prefs.setSelectedVoiceLanguage(chosen[0].name)
        prefs.applyEdits()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(android.R.layout.simple_list_item_multiple_choice, parent, false) as CheckedTextView
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val language = languages[position]
        holder.textView.text = language.name
        holder.textView.isChecked = selected.containsKey(position)
        holder.textView.setOnClickListener { view ->
            val index = holder.adapterPosition
            if (index == RecyclerView.NO_POSITION) return@setOnClickListener
            // remove returns null when the row wasn't selected, and in that case the row is added,
            // which toggles it.
            if (selected.remove(index) == null) selected[index] = languages[index]
            notifyItemChanged(index)
            listener?.onSelectionChanged(view, languages[index], selected)
        }
    }

    override fun getItemCount(): Int = languages.size
}

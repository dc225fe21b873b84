/*
 * The phrases list uses these callbacks to tell its host about a tap, a long press or a selection
 * together with the row's position, the add row, and an edit of a saved phrase by its id.
 */
package com.android.inputmethod.keyboard.clipboard.interfaces

import com.android.inputmethod.keyboard.clipboard.model.PhraseModel

/** Taps on the rows of the phrases list. */
interface PhrasesInterface {
    fun itemClick(phraseModel: PhraseModel)
    fun longPressClick(phraseModels: ArrayList<Any>, position: Int)
    fun itemSelected(phraseModels: MutableList<PhraseModel>, position: Int)
    fun phraseItemAddItem()
    fun onEditShortcut(id: Long, originalPhrase: String, position: Int)
}

package com.android.inputmethod.keyboard.clipboard.utill

import android.content.Context
import com.android.inputmethod.keyboard.clipboard.model.ClipboardModel
import com.android.inputmethod.keyboard.clipboard.model.PhraseModel
import com.quadarix.bobbleapp.R

/** The tips shown under the copied clips, and the phrases the app ships, from the resources. */
object ClipboardUtils {

    @JvmStatic
    fun defaultClips(context: Context): List<ClipboardModel> =
        context.resources.getStringArray(R.array.clipboard_default_tips).map { ClipboardModel(it, false) }

    @JvmStatic
    fun defaultShortcuts(context: Context): MutableList<PhraseModel> =
        context.resources.getStringArray(R.array.default_phrases).map { PhraseModel(it).apply { isDefault = true } }.toMutableList()
}

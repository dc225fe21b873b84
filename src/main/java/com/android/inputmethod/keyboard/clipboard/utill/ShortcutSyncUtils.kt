package com.android.inputmethod.keyboard.clipboard.utill

import com.android.inputmethod.keyboard.clipboard.model.ClipboardModel
import com.android.inputmethod.keyboard.clipboard.model.KeyboardShortcutsModel
import com.android.inputmethod.keyboard.clipboard.model.PhraseModel
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB
import org.json.JSONArray
import org.json.JSONObject

/**
 * Turns the pinned clips and the user's own phrases into the shortcuts sync body, and stores the
 * ones the server sends back.
 */
object ShortcutSyncUtils {

    /** "clips" and "shortcuts", each present only when it has items. */
    @JvmStatic
    fun getShortcutsJSON(): JSONObject {
        val db = BobbleRoomDB.getInstance()
        val clips = db.clipboardDao().getPinned(true).map { it.clipboard }
        val shortcuts = db.phraseDao().getAll().filter { !it.isDefault }.map { it.phrase }
        val json = JSONObject()
        if (clips.isNotEmpty()) json.put("clips", JSONArray(clips))
        if (shortcuts.isNotEmpty()) json.put("shortcuts", JSONArray(shortcuts))
        return json
    }

    /** Adds the clips (pinned) and phrases that are not stored yet. */
    @JvmStatic
    fun setShortcuts(model: KeyboardShortcutsModel) {
        val db = BobbleRoomDB.getInstance()
        model.clips?.forEach { clip ->
            if (db.clipboardDao().getByContent(clip) == null) db.clipboardDao().insert(ClipboardModel(clip, true))
        }
        model.shortcuts?.forEach { phrase ->
            if (db.phraseDao().getByText(phrase) == null) db.phraseDao().insert(PhraseModel(phrase))
        }
    }
}

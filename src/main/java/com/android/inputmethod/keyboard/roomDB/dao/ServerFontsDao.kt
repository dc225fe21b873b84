/*
 * Declares font storage operations: name lists in two orderings, a character mapping looked up by
 * name, existence checks by id, a full list, insert, update, delete by name, and visibility
 * updates.
 */
package com.android.inputmethod.keyboard.roomDB.dao

import com.android.inputmethod.keyboard.fonts.ServerFontsModel

interface ServerFontsDao {
    fun getFontsNameByServerOrder(): List<String>

    fun getFontsNameByIdOrder(): List<String>

    fun getCharacterMappingFromName(name: String): String

    fun getValueExists(fontId: Int): Int

    fun getValueExistsById(fontId: Int): Boolean

    fun getFontList(): List<ServerFontsModel>

    fun insertFont(serverFontsModel: ServerFontsModel?)

    fun update(fontModel: ServerFontsModel?)

    fun deleteByName(name: String?)

    fun updateFontsVisibility(show: Boolean)

    fun updateFontsVisibilityById(show: Boolean, fontId: Int)
}

package com.quadarix.bobbleapp.roomDB.dao

/** Table and column names of the PhraseModel table, for PhraseDao's queries. */
object PhraseModelData {
    const val TABLE_NAME = "PhraseModel"
    const val title = "phrase"
    const val count = "timestamp"
}

package com.quadarix.bobbleapp.roomDB.dao

/** Table and column names of the ClipboardModel table, for ClipboardDao's queries. */
object ClipboardData {
    const val TABLE_NAME = "ClipboardModel"
    const val updateTime = "timestamp"
    const val formatTypeColumn = "temp"
    const val isFavColumn = "isMarked"
    const val fullContent = "clipboard"
}

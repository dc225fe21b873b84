package com.quadarix.bobbleapp.database

import com.quadarix.bobbleapp.BobbleApp

/**
 * The face a character points to by its faceId, loaded through the session's FaceDao; null when
 * the character has none.
 */
val Character.face: Face?
    get() = BobbleApp.getInstance().database.faceDao.load(faceId)

/** Reloads the character's columns from its row. */
fun Character.refresh() = BobbleApp.getInstance().database.characterDao.refresh(this)

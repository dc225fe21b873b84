package com.bobblekeyboard.youmoji

import com.quadarix.bobbleapp.roomDB.BobbleRoomDB
import io.reactivex.Single

/** Keeps the YouMojis shared from the moments camera in the YouMojiModel table. */
class YouMojiRepository private constructor() {

    /**
     * Saves the image at [path], made with [filterName] in [mode]; true once a row was written.
     */
    fun saveYouMoji(path: String, filterName: String?, mode: String?): Single<Boolean> =
        Single.fromCallable { BobbleRoomDB.getInstance().getYouMojiDao().insert(YouMojiModel(path, filterName, mode)) > 0 }

    /** The saved YouMojis, newest first. */
    fun getYouMojis(): Single<List<YouMojiModel>> =
        Single.fromCallable { BobbleRoomDB.getInstance().getYouMojiDao().getAll() }

    companion object {
        private var sInstance: YouMojiRepository? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): YouMojiRepository {
            if (sInstance == null) sInstance = YouMojiRepository()
            return sInstance!!
        }
    }
}

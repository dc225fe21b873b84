/*
 * Lazily builds one shared Room database file named "bobble-content" and exposes its two DAOs.
 */
package com.quadarix.bobblesdk.content.room

import androidx.room.Room
import androidx.room.RoomDatabase
import com.quadarix.bobblesdk.content.room.stickerpackdownload.RecentStickersDao
import com.quadarix.bobblesdk.content.room.stickerpackdownload.StickerPackDownloadDao
import com.quadarix.bobblesdk.content.sdk.BobbleContentSDK

abstract class ContentRoomDB : RoomDatabase() {

    abstract fun getContentDao(): StickerPackDownloadDao

    abstract fun getPackDao():RecentStickersDao

    companion object {
        private var sInstance: ContentRoomDB? = null

        @JvmStatic
        @Synchronized
        fun getDatabase(): ContentRoomDB {
            if (sInstance == null) {
                sInstance = Room.databaseBuilder(
                    BobbleContentSDK.applicationContext,
                    ContentRoomDB::class.java, "bobble-content"
                ).build()
            }
            return sInstance as ContentRoomDB
        }
    }
}

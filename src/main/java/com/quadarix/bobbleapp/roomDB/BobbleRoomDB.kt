/*
 * Opens the app's single Room database file, bobble_keyboard_DB, and hands out the data-access
 * objects for it. Callers go through getInstance, which builds the database on first use from
 * BobbleApp's application context and the ordered upgrade steps in Migrations. Every later call
 * returns that same object, and each DAO getter or wrapper is then called on it.
 */
package com.quadarix.bobbleapp.roomDB

import androidx.room.Room
import androidx.room.RoomDatabase

import com.android.inputmethod.keyboard.gifMovies.dao.MovieGifDao
import com.android.inputmethod.keyboard.gifMovies.dao.RecentGifMoviesDao
import com.android.inputmethod.keyboard.roomDB.dao.ServerFontsDao
import com.bobblekeyboard.youmoji.YouMojiDao
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.sticker.dao.StickerDao2
import com.quadarix.bobbleapp.roomDB.dao.ClipboardDao
import com.quadarix.bobbleapp.roomDB.dao.LayoutsModelDao
import com.quadarix.bobbleapp.roomDB.dao.MoodDao
import com.quadarix.bobbleapp.roomDB.dao.PhraseDao
import com.quadarix.bobbleapp.roomDB.dao.ThemePromptsDao
import com.quadarix.bobbleapp.storyOfTheDay.dao.AccessoryDao2
import com.quadarix.bobbleapp.storyOfTheDay.dao.ActorDao
import com.quadarix.bobbleapp.storyOfTheDay.dao.MascotDao
import com.quadarix.bobbleapp.storyOfTheDay.dao.StoryDao
import com.quadarix.bobbleapp.storyOfTheDay.dao.StoryTextBubbleDao

/**
 * Room creates the concrete subclass and implements every abstract member below; none of them is
 * written by hand.
 */
abstract class BobbleRoomDB : RoomDatabase() {

    abstract val layoutsDao: PhraseDao
    abstract fun clipboardDao(): ClipboardDao
    abstract fun getMovieGifDao(): MovieGifDao
    abstract fun getRecentGifMoviesDao(): RecentGifMoviesDao
    abstract val gifPackDao: LayoutsModelDao
    abstract fun getYouMojiDao(): YouMojiDao
    abstract val stickerDao: StickerDao2
    abstract fun getMoodDao(): MoodDao
    abstract fun getThemePromptDao(): ThemePromptsDao
    abstract fun getServerFontsDao(): ServerFontsDao
    abstract val storyDao: StoryDao
    abstract val storyActorDao: ActorDao
    abstract val storyAccessoryDao: AccessoryDao2
    abstract val storyTextBubbleDao: StoryTextBubbleDao
    abstract val storyMascotDao: MascotDao

    /**
     * Function-style wrappers over the properties and getters above, so callers can use either
     * form. layoutsDao() and phraseDao() return the same PhraseDao, and gifPackDao() returns a
     * LayoutsModelDao.
     */
    fun layoutsDao(): PhraseDao = layoutsDao
    fun phraseDao(): PhraseDao = layoutsDao
    fun gifPackDao(): LayoutsModelDao = gifPackDao
    fun youMojiDao(): YouMojiDao = getYouMojiDao()
    fun stickerDao(): StickerDao2 = stickerDao
    fun moodDao(): MoodDao = getMoodDao()
    fun storyDao(): StoryDao = storyDao

    companion object {
        /**
         * Created on the first call to getInstance and then shared by every caller for the rest of
         * the process.
         */
        private var instance: BobbleRoomDB? = null

        /**
         * Builds the database only while instance is still null, so the first call needs
         * BobbleApp.getInstance() to already return an app with its context set.
         */
        fun getInstance(): BobbleRoomDB {
            if (instance == null) {
                // allowMainThreadQueries lets DAO calls run on the UI thread without Room
                // throwing. Each addMigrations call registers one step, and Room links them into a
                // path from the version found on disk, so a file at version 5 runs 5→6 through
                // 16→17 in order.
                instance =
                    Room.databaseBuilder(BobbleApp.getInstance().appContext, BobbleRoomDB::class.java, "bobble_keyboard_DB").allowMainThreadQueries().addMigrations(
                        Migrations.migration1To2
                    ).addMigrations(Migrations.migration2To3)
                        .addMigrations(Migrations.migration3To4)
                        .addMigrations(Migrations.migration4To5)
                        .addMigrations(Migrations.migration5To6)
                        .addMigrations(Migrations.migration6To7)
                        .addMigrations(Migrations.migration7To8)
                        .addMigrations(Migrations.migration8To9)
                        .addMigrations(Migrations.migration9To10)
                        .addMigrations(Migrations.migration10To11)
                        .addMigrations(Migrations.migration11To12)
                        .addMigrations(Migrations.migration12To13)
                        .addMigrations(Migrations.migration13To14)
                        .addMigrations(Migrations.migration14To15)
                        .addMigrations(Migrations.migration15To16)
                        .addMigrations(Migrations.migration16To17)
                        .build()
            }

            // Not null here, because the branch above assigns it whenever it was null.
            return instance!!
        }
    }

}

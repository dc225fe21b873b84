package com.quadarix.bobbleapp.storyOfTheDay

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.gson.JsonParser
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.prefs.AppPreferences
import com.quadarix.bobbleapp.prefs.StatsPrefs
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB
import com.quadarix.bobbleapp.storyOfTheDay.model2.AccessoryEntity
import com.quadarix.bobbleapp.storyOfTheDay.model2.ActorEntity
import com.quadarix.bobbleapp.storyOfTheDay.model2.MascotEntity
import com.quadarix.bobbleapp.storyOfTheDay.model2.StoryEntity
import com.quadarix.bobbleapp.storyOfTheDay.model2.TextBubbleEntity
import com.quadarix.bobbleapp.util.FileUtils2
import java.io.File

/**
 * Reads the featured stories response: the stories (under their SerializedName keys) with their
 * actors, mascots, accessories and text bubbles, into the story tables, and starts the downloads
 * of their files. Queued as work after each fetch, it downloads again the files of stored stories
 * that are still missing.
 */
class StoryOfTheDayParser(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        val dao = BobbleRoomDB.getInstance().storyDao
        for (story in dao.getAll()) {
            if (!FileUtils2.fileExists(story.storyLocalPath)) {
                StoryDownloader.downloadStoryAssets(story, storiesDir(), dao, storyAssetsDir(), dir("storyRaw"))
            }
        }
        return Result.success()
    }

    companion object {

        @JvmStatic
        fun storyAssetsDir(): File = dir("storyAssets")

        /** The story files alone, where StatsCardLoader counts them against the stored stories. */
        private fun storiesDir(): File {
            val dir = File(AppPreferences.getInstance().getFilePath(File.separator + "resources" + File.separator + "stories" + File.separator + "storyOfTheDay"))
            dir.mkdirs()
            return dir
        }

        private fun dir(name: String): File {
            val dir = File(AppPreferences.getInstance().getPrivatePath(File.separator + "resources" + File.separator + "stories" + File.separator + name))
            dir.mkdirs()
            return dir
        }

        /**
         * The old stories are replaced by the ones in the response. A response that is not a JSON
         * object throws.
         */
        @JvmStatic
        fun parseResponse(response: String) {
            val json = JsonParser.parseString(response).asJsonObject
            val gson = BobbleApp.getInstance().gson
            val db = BobbleRoomDB.getInstance()
            json.getAsJsonArray("mascots")?.forEach {
                val mascot = gson.fromJson(it, MascotEntity::class.java)
                db.storyMascotDao.insert(mascot).blockingAwait()
                StoryDownloader.downloadCharacter(mascot, db.storyMascotDao, dir("storyCharacters"))
            }
            json.getAsJsonArray("accessories")?.forEach {
                val accessory = gson.fromJson(it, AccessoryEntity::class.java)
                db.storyAccessoryDao.insert(accessory).blockingAwait()
                StoryDownloader.downloadAccessory(accessory, db.storyAccessoryDao, dir("storyAccessories"))
            }
            json.getAsJsonArray("actors")?.forEach {
                db.storyActorDao.insert(gson.fromJson(it, ActorEntity::class.java)).blockingAwait()
            }
            json.getAsJsonArray("textBubbles")?.forEach {
                db.storyTextBubbleDao.insert(gson.fromJson(it, TextBubbleEntity::class.java)).blockingAwait()
            }
            val storyDao = db.storyDao
            storyDao.deleteAll()
            json.getAsJsonArray("stories")?.forEach {
                val story = gson.fromJson(it, StoryEntity::class.java)
                storyDao.insert(story).blockingAwait()
                StoryDownloader.downloadStoryAssets(story, storiesDir(), storyDao, storyAssetsDir(), dir("storyRaw"))
            }
            StatsPrefs.getInstance().storyOfTheDayLastApiTime = System.currentTimeMillis()
        }
    }
}

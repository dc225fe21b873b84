/*
 * Fetches the featured-story feed and downloads the files each story needs, writing the resulting
 * local paths onto Room entities through their DAOs. fetchStoryOfTheDay passes three gates
 * (storage access, the enable flag and a call interval) before it subscribes to the API on a new
 * thread. StoryOfTheDayObserver parses a non-empty response and enqueues the parser as unique
 * work. Each download function builds a [directory, file name] pair, starts an AndroidNetworking
 * download with it, and hands the pair to a listener that fills in the path and saves the entity.
 * For stories, the chain runs from the story file, through an update, to the thumbnail and, for
 * head-supported stories, the raw zip. Download errors are only logged.
 */
package com.quadarix.bobbleapp.storyOfTheDay

import android.content.Context
import android.webkit.URLUtil
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.DownloadListener
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.executor.TaskExecutor
import com.quadarix.bobbleapp.network.ApiRequests
import com.quadarix.bobbleapp.network.ErrorResponseParseUtil
import com.quadarix.bobbleapp.prefs.StatsPrefs
import com.quadarix.bobbleapp.storyOfTheDay.model2.AccessoryEntity
import com.quadarix.bobbleapp.storyOfTheDay.model2.MascotEntity
import com.quadarix.bobbleapp.storyOfTheDay.model2.StoryEntity
import com.quadarix.bobbleapp.storyOfTheDay.dao.AccessoryDao2
import com.quadarix.bobbleapp.storyOfTheDay.dao.MascotDao
import com.quadarix.bobbleapp.storyOfTheDay.dao.StoryDao
import com.quadarix.bobbleapp.util.FileUtils2
import com.quadarix.bobbleapp.util.ShareUtils2
import com.quadarix.bobbleapp.util.StringUtils2
import io.reactivex.Completable
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers
import java.io.File

object StoryDownloader {

    fun fetchStoryOfTheDay(ctx: Context, forceFetch: Boolean) {
        if (!ShareUtils2.isStorageAllowed(ctx)) {
            return
        }
        val statsPrefs = StatsPrefs.getInstance()
        if (!statsPrefs.isStoryOfTheDayEnable) {
            return
        }

        val currentTime = System.currentTimeMillis()
        val lastAPICallTimeStamp = StatsPrefs.getInstance().storyOfTheDayLastApiTime

        // A stored time of 0 means the feed has never been fetched, and forceFetch skips the check
        // too. The interval is in seconds and is scaled to milliseconds. For example, with an
        // interval of 3600 and a last call 1,000,000 ms ago, 1,000,000 < 3,600,000, so the call
        // returns early.
        if (!forceFetch && lastAPICallTimeStamp != 0L) {
            if (currentTime - lastAPICallTimeStamp < StatsPrefs.getInstance().storyOfTheDayCallInterval * 1000) {
                return
            }
        }

        // subscribeOn puts the request on a newly created thread, so this method returns before
        // the response arrives.
        ApiRequests.fetchFeaturedStories(true)
                .subscribeOn(Schedulers.newThread())
                .subscribe(StoryOfTheDayObserver())
    }

    /**
     * The value is cast to String, so a non-String success value throws in onSuccess. Errors are
     * ignored without logging.
     */
    class StoryOfTheDayObserver : SingleObserver<Any> {
        override fun onSubscribe(d: Disposable) {}
        override fun onSuccess(value: Any) {
            handleResponse(value as String)
        }

        override fun onError(e: Throwable) {}
        fun handleResponse(response: String) {

            // An empty body skips both the parse and the work request.
            if (response.isNotEmpty()) {
                StoryOfTheDayParser.parseResponse(response)
                val parserWorkRequest = OneTimeWorkRequest.Builder(StoryOfTheDayParser::class.java)
                        .addTag("StoryOfTheDay")
                        .build()
                val workManager = BobbleApp.getWorkManager()
                // KEEP drops this request if unique work named "StoryOfTheDay" is already pending
                // or running. The safe call skips enqueueing if no WorkManager is available.
                workManager?.enqueueUniqueWork("StoryOfTheDay", ExistingWorkPolicy.KEEP, parserWorkRequest)
            }

        }
    }

    /**
     * paths[0] is the target directory and paths[1] the file name. On success, their join becomes
     * the accessory's preview path and the accessory is inserted.
     */
    private class AccessoryDownloadListener internal constructor(private val accessory: AccessoryEntity, private val paths: Array<String>, private val dao: AccessoryDao2) : DownloadListener {

        override fun onDownloadComplete() {
            accessory.previewImageLocalPath = paths[0] + File.separator + paths[1]
            dao.insert(accessory).subscribe()
        }

        override fun onError(error: ANError) {
            ErrorResponseParseUtil.logError(error, "")
        }
    }

    private class CharacterDownloadListener internal constructor(private val character: MascotEntity, private val paths: Array<String>, private val dao: MascotDao) : DownloadListener {

        override fun onDownloadComplete() {
            // The mascot's local path is set to the downloaded file before the entity is passed to
            // the DAO's update.
            character.characterUrlLocalPath = paths[0] + File.separator + paths[1]
            dao.update(character).subscribe()
        }

        override fun onError(error: ANError) {
            ErrorResponseParseUtil.logError(error, "")
        }
    }

    private class StoryDataDownloadListener internal constructor(private val paths: Array<String>,
                                                                 private val story: StoryEntity, private val dao: StoryDao) : DownloadListener {

        override fun onDownloadComplete() {
            // The story is inserted only if the file passes both checks and unpacks. Otherwise
            // nothing is recorded.
            Completable.fromRunnable(Runnable {
                val fileName = paths[0] + File.separator + paths[1]
                val validFile = FileUtils2.isValidFile(fileName, paths[0])
                // The downloaded zip is unpacked into its own folder, which StoryRenderer reads
                // background.jpg from. For example, directory d and serverId 42 give d/story_42.
                val storyFolder = paths[0] + File.separator + "story_" + story.serverId
                if (validFile && !FileUtils2.isFileMissing(fileName) && FileUtils2.unzip(fileName, storyFolder)) {
                    // The story records the unpacked folder, not the path of the zip itself.
                    story.rawResourceLocalPath = storyFolder
                    dao.insert(story).subscribe()

                }
            }).subscribe()
        }

        override fun onError(error: ANError) {
            ErrorResponseParseUtil.logError(error, "")
        }
    }

    private class StoryAssetsDownloadListener internal constructor(private val story: StoryEntity,
                                                                   private val paths: Array<String>, private val dao: StoryDao,
                                                                   private val storyAssets: File, private val rawFile: File) : DownloadListener {

        override fun onDownloadComplete() {
            story.storyLocalPath = paths[0] + File.separator + paths[1]
            // Without a thumbnail URL, the story file itself serves as the thumbnail.
            if (StringUtils2.isEmpty(story.thumbnail)) {
                story.thumbnailLocalPath = paths[0] + File.separator + paths[1]
            }
            // The follow-up downloads start only after the update completes. If the update errors,
            // neither starts.
            dao.update(story).doOnComplete(Action {
                if (StringUtils2.isNotEmpty(story.thumbnail)) {
                    // This listener later inserts the same story again, adding thumbnailLocalPath.
                    downloadStoryBackground(story, dao, storyAssets)
                }
                if (story.headSupported) {
                    downloadRawStory(story, rawFile, dao)
                }
            }).subscribe()
        }

        override fun onError(error: ANError) {
            ErrorResponseParseUtil.logError(error, "")
        }
    }

    /**
     * Handles the thumbnail download started by downloadStoryBackground.
     */
    private class StoryDownloadListener internal constructor(private val story: StoryEntity,
                                                             private val paths: Array<String>, private val dao: StoryDao) : DownloadListener {

        override fun onDownloadComplete() {
            story.thumbnailLocalPath = paths[0] + File.separator + paths[1]
            dao.insert(story).subscribe()
        }

        override fun onError(error: ANError) {
            ErrorResponseParseUtil.logError(error, "")
        }
    }

    /**
     * storyFile, storyAssets and rawFile are directories for the story file, the thumbnail and the
     * raw zip. A null story or an empty storyUrl starts nothing.
     */
    fun downloadStoryAssets(story: StoryEntity?, storyFile: File, dao: StoryDao,
                            storyAssets: File, rawFile: File) {
        if (story == null || StringUtils2.isEmpty(story.storyUrl)) {
            return
        }
        // guessFileName takes the name from the URL's last path segment. For example, a URL ending
        // in "/clip.gif" gives "clip.gif".
        val paths = arrayOf(storyFile.absolutePath, URLUtil.guessFileName(story.storyUrl, null, null))
        AndroidNetworking.download(story.storyUrl, paths[0], paths[1])
                .setPriority(Priority.HIGH)
                .setExecutor(TaskExecutor.getExecutor())
                .build()
                .startDownload(StoryAssetsDownloadListener(story, paths, dao, storyAssets, rawFile))
    }


    fun downloadStoryBackground(story: StoryEntity?, dao: StoryDao, storyAssets: File) {
        if (story == null || StringUtils2.isEmpty(story.thumbnail)) {
            return
        }
        val paths = arrayOf(storyAssets.absolutePath, URLUtil.guessFileName(story.thumbnail, null, null))
        // The "ResourceDownloader" tag is set on the thumbnail, mascot and accessory downloads
        // only. Cancelling by that tag leaves story-file and raw-zip downloads running.
        AndroidNetworking.download(story.thumbnail, paths[0], paths[1]).setTag("ResourceDownloader")
                .setPriority(Priority.HIGH).setExecutor(TaskExecutor.getExecutor())
                .build().startDownload(StoryDownloadListener(story, paths, dao))

    }

    fun downloadCharacter(character: MascotEntity?, dao: MascotDao,
                          storyCharacter: File) {
        if (character == null || StringUtils2.isEmpty(character.characterUrl)) {
            return
        }
        val paths = arrayOf(storyCharacter.absolutePath, URLUtil.guessFileName(character.characterUrl, null, null))
        AndroidNetworking.download(character.characterUrl, paths[0], paths[1]).setTag("ResourceDownloader")
                .setPriority(Priority.HIGH).setExecutor(TaskExecutor.getExecutor())
                .build().startDownload(CharacterDownloadListener(character, paths, dao))
    }

    fun downloadAccessory(accessory: AccessoryEntity?, dao: AccessoryDao2,
                          storyAccessory: File) {
        if (accessory == null || StringUtils2.isEmpty(accessory.previewImageURL)) {
            return
        }
        val paths = arrayOf(storyAccessory.absolutePath, URLUtil.guessFileName(accessory.previewImageURL, null, null))
        AndroidNetworking.download(accessory.previewImageURL, paths[0], paths[1])
                .setTag("ResourceDownloader")
                .setPriority(Priority.HIGH)
                .setExecutor(TaskExecutor.getExecutor())
                .build().startDownload(AccessoryDownloadListener(accessory, paths, dao))
    }
    /**
     * Reached from the story-assets chain only when headSupported is true. The zip goes into
     * rawFile and is unpacked by StoryDataDownloadListener.
     */
    fun downloadRawStory(story: StoryEntity?, rawFile: File, dao: StoryDao) {
        if (story == null || StringUtils2.isEmpty(story.rawResourceUrl)) {
            return
        }
        val paths = arrayOf(rawFile.absolutePath, URLUtil.guessFileName(story.rawResourceUrl, null, null))

        AndroidNetworking.download(story.rawResourceUrl, paths[0], paths[1])
                .setPriority(Priority.HIGH)
                .setExecutor(TaskExecutor.getExecutor())
                .build().startDownload(StoryDataDownloadListener(paths, story, dao))
    }
}

/*
 * Moves the app's private data from an old directory to a new one on devices at API level R or
 * later, then rewrites stored file paths so they point at the new location. startMigration returns
 * a Completable that runs MigrationRunnable, which reads both roots from AppPreferences and copies
 * a fixed list of subfolders and then the whole old tree. After copying, it updates path columns
 * in the SQL tables and Room DAOs. The object's fields (oldPath, newPath, replaceEnabled,
 * copySucceeded, failedFiles) are set during the run and read by copyFile, replaceInTable and
 * replacePathIn. The old directory is cleared and the migration marked done only when every file
 * copy succeeded; analytics events report the start and then either completion or failure.
 */
package com.quadarix.bobbleapp.migration

import android.os.Build
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.analytics.EventTracker
import com.quadarix.bobbleapp.database.DatabaseHelper
import com.quadarix.bobbleapp.prefs.AppPreferences
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB
import com.quadarix.bobbleapp.util.AnalyticsKeys
import com.quadarix.bobbleapp.util.FileUtils2
import com.quadarix.bobbleapp.util.Logger
import com.quadarix.bobbleapp.util.ShareUtils2
import io.reactivex.Completable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Stack

object ScopedStorageMigration {
    /**
     * Stays false until copying has finished, so replacePathIn hands back paths unchanged before
     * then.
     */
    private var replaceEnabled = false
    private var oldPath = ""
    private var newPath = ""

    /**
     * Set once when the object is first loaded, so every event sent from this process carries the
     * same identifier.
     */
    private val migrationId = System.currentTimeMillis()
    /**
     * Only copyFile changes this, setting it to false when any file fails to copy.
     */
    private var copySucceeded = true
    /**
     * Absolute paths of source files whose copy threw; its text becomes the error message of the
     * failure event.
     */
    private var failedFiles: MutableList<String> = ArrayList()

    @JvmStatic
    fun startMigration(): Completable {
        // Below R the returned Completable finishes at once with no work; otherwise the runnable
        // runs only when the Completable is subscribed, on the caller's scheduler.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            Completable.complete()
        } else {
            Completable.fromRunnable(MigrationRunnable)
        }
    }

    /**
     * Paths relative to both roots, copied before the rest of the tree; for example
     * "resources/face" resolves to File(oldPath, "resources/face") and File(newPath,
     * "resources/face").
     */
    private val migrationFolders = arrayOf(
            "faces",
            "resources" + File.separator + "face",
            "resources" + File.separator + "customTheme",
            "resources" + File.separator + "languages",
            "resources" + File.separator + "userProfiles",
            "resources" + File.separator + "accessories",
            "resources" + File.separator + "wigsV2",
            "resources" + File.separator + "bobbleAnimationPack",
            "resources" + File.separator + "stickerPack",
            "resources" + File.separator + "bg",
            "resources" + File.separator + "template",
            "resources" + File.separator + "characterCategory",
            "resources" + File.separator + "templateTheme",
            "resources" + File.separator + "stickerBackground",
            "resources" + File.separator + "stickerText",
            "resources" + File.separator + "stickerCharacter",
            "resources" + File.separator + "others",
    )

    private object MigrationRunnable : Runnable {
        override fun run() {
            val startTime = System.currentTimeMillis()
            val appPrefs = AppPreferences.getInstance()
            val isMigrationDone = appPrefs.isMigrationDone
            oldPath = AppPreferences.getInstance().appPrivateDirectory
            newPath = AppPreferences.getInstance().getPrivatePath(null)
            Logger.log(TAG, "Old path: $oldPath, New path: $newPath")
            Logger.log(TAG, "isMigrationDone: $isMigrationDone")
            // Nothing is done when both roots are equal or the preference already records a
            // finished migration.
            if (oldPath != newPath && !isMigrationDone) {
                Logger.log(TAG, "Migrating from $oldPath to $newPath")
                logMigrationStarted()
                val migrationPhaseIBegin = System.currentTimeMillis()
                for (folderName in migrationFolders) {
                    val oldDir = File(oldPath, folderName)
                    val newDir = File(newPath, folderName)
                    copyTree(oldDir, newDir)
                }
                Logger.log(TAG, "Migration phase I completed, took ${System.currentTimeMillis() - startTime} ms")
                val migrationPhaseIIBgn = System.currentTimeMillis()
                // Copying the whole root also takes files that sit outside the listed folders.
                copyTree(File(oldPath), File(newPath))
                // Enabled only after all copying, so callers of replacePathIn start receiving new
                // paths once files exist there.
                replaceEnabled = true
                replacePathsEverywhere()
                LayoutPathRewriter.replacePaths(oldPath, newPath)
                // The old directory is kept if any copy failed, so files that did not reach the
                // new root are not lost.
                if (copySucceeded) {
                    FileUtils2.clearDirectory(oldPath)
                }
                IntegrityChecker.runAll()
                // Leaving the flag unset after a failed copy means the check above lets the
                // migration run again on a later startMigration.
                if (copySucceeded) {
                    appPrefs.setMigrationDone()
                }
                val migrationPhaseIIEnd = System.currentTimeMillis()
                Logger.log(TAG, "Migration phase II completed, took ${migrationPhaseIIEnd - migrationPhaseIIBgn} ms")
                // With copying successful, the event depends on IntegrityChecker.isEnabled: true
                // sends completed, false sends failed with IntegrityChecker.currentPath as the
                // message.
                if (IntegrityChecker.isEnabled && copySucceeded) {
                    logMigrationCompleted(System.currentTimeMillis() - migrationPhaseIBegin)
                } else if (!copySucceeded) {
                    logMigrationFailed(System.currentTimeMillis() - migrationPhaseIBegin, "Failed To Copy Files $failedFiles")
                } else {
                    logMigrationFailed(System.currentTimeMillis() - migrationPhaseIBegin, IntegrityChecker.currentPath)
                }
            }
        }

    }

    /**
     * Wraps the underlying copy error together with the file path so the logged exception shows
     * which file failed.
     */
    class CopyFailedException(msg: String, cause: Throwable)
        : Exception(msg, cause)

    /**
     * SQL tables are updated first, then the Room database.
     */
    private fun replacePathsEverywhere() {
        replaceInSqlTables()
        replaceInRoomDatabase()
    }

    private fun replaceInRoomDatabase() {
        val db = BobbleRoomDB.getInstance()
        val gifPackDao = db.gifPackDao()
        gifPackDao.replaceDictionaryUri(oldPath, newPath)
        gifPackDao.replaceKeywordEmojiMappingUri(oldPath, newPath)
        gifPackDao.replaceLatinKeywordEmojiMappingUri(oldPath, newPath)
        gifPackDao.replaceTransliterationRegexMappingUri(oldPath, newPath)
        gifPackDao.replaceTransliterationMappingUri(oldPath, newPath)
        gifPackDao.replaceTransliterationCharacterMappingUri(oldPath, newPath)
        gifPackDao.replaceWordPredictionModelResourcesFileUri(oldPath, newPath)
        gifPackDao.replaceCombinedEmojiSuggestionModelResourcesFileUri(oldPath, newPath)
        gifPackDao.replaceEmojiSuggestionModelResourcesFileUri(oldPath, newPath)
        gifPackDao.replaceMergedDictionaryUri(oldPath, newPath)
        gifPackDao.replaceAppnextPlaystoreCategoryMappingUri(oldPath, newPath)
        gifPackDao.replaceAppnextBrowserCategoryMappingUri(oldPath, newPath)
        gifPackDao.replaceAppnextPlaystoreCategoryDictionaryUri(oldPath, newPath)
        gifPackDao.replaceAppnextBrowserCategoryDictionaryUri(oldPath, newPath)
        gifPackDao.replaceTransliterationModelUri(oldPath, newPath)
        db.youMojiDao().replacePaths(oldPath, newPath)
        val stickerDao = db.stickerDao()
        stickerDao.replacePaths1(oldPath, newPath)
        stickerDao.replacePaths2(oldPath, newPath)
        val storyDao = db.storyDao()
        storyDao.updateStoryLocalPath(oldPath, newPath)
        storyDao.updateThumbnailLocalPath(oldPath, newPath)
    }

    /**
     * Each call names one table and all of its columns that hold local file paths.
     */
    private fun replaceInSqlTables() {
        replaceInTable("BOBBLE_ANIMATION_PACK", "LOCAL_IMAGE")
        replaceInTable("CHARACTER_CATEGORY", "LOCAL_IMAGE")
        replaceInTable("FACE",
                "LOCAL_IMAGE",
                "ORIGINAL_IMAGE",
                "COMBINED_LAYER",
                "LOCAL_S2_IMAGE")
        replaceInTable("FONT", "LOCAL_PATH")
        replaceInTable("MASCOT",
                "LOCAL_IMAGE",
                "ORIGINAL_IMAGE",
                "COMBINED_LAYER")
        replaceInTable("STICKER_BACKGROUND", "LOCAL_IMAGE")
        replaceInTable("STICKER_CATEGORY", "LOCAL_IMAGE")
        replaceInTable("STICKER_CHARACTER", "LOCAL_IMAGE")
        replaceInTable("STICKER_TEXT", "LOCAL_IMAGE")
        replaceInTable("WATER_MARK", "LOCAL_PATH")
        replaceInTable("TEMPLATE", "LOCAL_IMAGE")
        replaceInTable("TEMPLATE_THEME", "LOCAL_IMAGE")
    }

    // Builds and runs an UPDATE that swaps the old directory prefix for the new one in the given columns
    private fun replaceInTable(table: String, vararg columns: String): String {
        // Example: with oldPath "/o" and newPath "/n", replaceInTable("FONT", "LOCAL_PATH") builds
        // UPDATE FONT SET LOCAL_PATH = REPLACE(LOCAL_PATH, '/o', '/n'); and SQLite's REPLACE swaps
        // every occurrence of "/o" in each value.
        val query = StringBuilder().apply {
            append("UPDATE $table SET ")
            for ((index, column) in columns.withIndex()) {
                if (index != 0) {
                    append(", ")
                }
                append("$column = REPLACE($column, '$oldPath', '$newPath')")
            }
            append(";")
        }.toString()
        // Tries the application's session first and falls back to DatabaseHelper's; if neither
        // exists the query is not run, but it is still logged and returned.
        var daoSession = BobbleApp.getInstance().database
        if (daoSession != null) {
            daoSession.database.execSQL(query)
        } else {
            daoSession = DatabaseHelper.getInstance()?.daoSession
            daoSession?.database?.execSQL(query)
        }
        Logger.log(TAG, "Query run: $query")
        return query
    }

    private fun copyTree(oldDir: File, newDir: File) {
        // An explicit stack of (source, target) directory pairs walks the tree depth-first without
        // recursion.
        val pending = Stack<Pair<File, File>>()
        pending.push(Pair(oldDir, newDir))
        while (pending.isNotEmpty()) {
            val (sourceDir, targetDir) = pending.pop()
            if (!targetDir.exists()) {
                // The starting target's parents may not exist yet, so any missing parent
                // directories are created as well.
                targetDir.mkdirs()
            }
            // list() gives null when the source is missing or unreadable, leaving only the freshly
            // created empty target.
            sourceDir.list()?.forEach { name ->
                val sourceFile = File(sourceDir, name)
                val targetFile = File(targetDir, name)
                // Subdirectories are queued for a later pass while plain files are copied straight
                // away.
                if (sourceFile.isDirectory) {
                    pending.push(Pair(sourceFile, targetFile))
                } else {
                    copyFile(sourceFile, targetFile)
                }
            }
        }
    }

    private fun copyFile(sourceFile: File, targetFile: File) {
        try {
            // A missing or unreadable source is skipped silently and does not count as a failure.
            if (!sourceFile.canRead() || !sourceFile.exists()) {
                return
            }
            // use closes both streams even when an exception is thrown, and FileOutputStream
            // truncates any existing target file before writing.
            FileInputStream(sourceFile).use { istream ->
                FileOutputStream(targetFile).use { ostream ->
                    val buffer = ByteArray(1024)
                    var length: Int
                    // Copies in 1024-byte chunks; read returns -1 at end of stream, which ends the
                    // loop.
                    while (istream.read(buffer).also { length = it } > 0) {
                        ostream.write(buffer, 0, length)
                    }
                }
            }
        } catch (e: Exception) {
            // The failure is recorded and logged, and copyTree carries on with the next file.
            copySucceeded = false
            failedFiles.add(sourceFile.absolutePath)
            ShareUtils2.logException(TAG, CopyFailedException("Failed to copy file: $sourceFile", e))
        }
    }

    /**
     * Translates a stored path for other code: once replaceEnabled is set, "/o/faces/1.png" with
     * oldPath "/o" and newPath "/n" becomes "/n/faces/1.png"; a null input stays null.
     */
    fun replacePathIn(path: String?): String? {
        return if (replaceEnabled) {
            path?.replace(oldPath, newPath)
        } else {
            path
        }
    }

    /**
     * All three log methods share the event name, place, feature and process identifier, and
     * differ in state and extra parameters.
     */
    fun logMigrationStarted() {
        EventTracker.newBuilder()
                .event("user_data_storage_migration_process")
                .place("kb_in_background")
                .feature(AnalyticsKeys.featureKey)
                .param("unique_process_identifier", migrationId)
                .param("state", "started")
                .send()
    }

    fun logMigrationCompleted(timeTaken: Long?) {
        EventTracker.newBuilder()
                .event("user_data_storage_migration_process")
                .place("kb_in_background")
                .feature(AnalyticsKeys.featureKey)
                .param("unique_process_identifier", migrationId)
                .param("state", "completed")
                .param("time_taken", timeTaken)
                .send()
    }

    /**
     * The failedFiles parameter here is only the error text and shadows the field; it is either
     * the failed-file list or the integrity checker's path.
     */
    fun logMigrationFailed(timeTaken: Long?, failedFiles: String?) {
        EventTracker.newBuilder()
                .event("user_data_storage_migration_process")
                .place("kb_in_background")
                .feature(AnalyticsKeys.featureKey)
                .param("unique_process_identifier", migrationId)
                .param("state", "failed")
                .param("time_taken", timeTaken)
                .param("error_message", failedFiles)
                .send()
    }

    private const val TAG = "ScopedStorageMigration"
}

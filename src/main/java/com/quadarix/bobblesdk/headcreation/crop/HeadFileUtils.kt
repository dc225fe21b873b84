/*
 * Manages folders under the app's internal files directory: it creates nested type/subfolder
 * directories and clears their contents, either inline or on an RxJava IO thread through a
 * one-shot callable.
 */
package com.quadarix.bobblesdk.headcreation.crop

import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK
import java.io.File

internal object HeadFileUtils {


    @JvmStatic
    fun createFilesSubDir(type: String, subFolder: String): String {
        // Example: type "faces" and subFolder "edits" give <filesDir>/faces/edits; mkdirs results
        // are ignored, so a folder that already exists is simply reused.
        val baseDir = BobbleHeadSDK.applicationContext.getFilesDir().toString() + File.separator + type
        File(baseDir).mkdirs()

        val fullPath = baseDir + File.separator + subFolder
        File(fullPath).mkdirs()
        return fullPath
    }

    // Deletes every file below the path; directories themselves are left in place.
    @JvmStatic
    fun deleteRecursively(path: File) {
        if (path.isDirectory) {
            path.listFiles()?.forEach { deleteRecursively(it) }

        } else {
            path.delete()
        }
    }

    @JvmStatic
    fun deleteRecursively(path: String) {
        deleteRecursively(File(path))
    }

    fun deleteFileIfExists(file: File) {
        if (file.exists()) {
            file.delete()
        }
    }

    fun deleteFaceEditsAsync(faceEdits: String) {
        // The deletion runs on the IO scheduler and this call returns before any file is removed.
        io.reactivex.Single.fromCallable(DeletePathCallable(faceEdits))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe()
    }

    private class DeletePathCallable(private val path: String) : java.util.concurrent.Callable<kotlin.Unit> {
        override fun call() {
            deletePath()
        }

        private fun deletePath() {
            deleteRecursively(path)
        }
    }
}

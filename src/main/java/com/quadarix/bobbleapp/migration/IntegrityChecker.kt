/*
 * Finds stored content records whose local files no longer exist, records each missing path in
 * failedPaths, and then deletes the record or marks it deleted. runAll wraps five private Runnable
 * checks (characters, animation packs, fonts, watermarks and poptext layouts) in Completables on
 * the io scheduler. It then blocks until all of them finish. The checks share the object's state:
 * all of them append to failedPaths, only the character check writes isEnabled and currentPath,
 * and callers should read these only after runAll returns.
 */
package com.quadarix.bobbleapp.migration

import com.quadarix.bobbleapp.database.face
import com.quadarix.bobbleapp.database.refresh
import com.quadarix.bobbleapp.database.repository.AnimationPackRepository
import com.quadarix.bobbleapp.database.repository.CharacterRepository
import com.quadarix.bobbleapp.database.repository.FaceRepository
import com.quadarix.bobbleapp.database.repository.FontRepository
import com.quadarix.bobbleapp.database.repository.WaterMarkRepository
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB
import com.quadarix.bobbleapp.util.FileUtils2
import com.quadarix.bobbleapp.util.Logger
import com.quadarix.bobbleapp.util.ShareUtils2
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ConcurrentLinkedQueue

object IntegrityChecker {
    /**
     * Shared log tag for every check's timing line and for the exception the character check
     * catches.
     */
    val tag = "integrityCheck"

    /**
     * Starts true and is only ever cleared, by the character check; its public setter lets outside
     * code reset it.
     */
    var isEnabled = true
    /**
     * A concurrent queue because the checks append to it at the same time from separate io
     * threads. It is never cleared here, so a second runAll adds to the paths left by the first.
     */
    var failedPaths = ConcurrentLinkedQueue<String>()
        private set

    // Last missing path found by the character check
    var currentPath = ""

    /**
     * The calling thread blocks until every check is done. The character check catches its own
     * exceptions, but an exception from any other check ends the merge and is rethrown from
     * blockingAwait.
     */
    fun runAll(){
        val startTime = System.currentTimeMillis()
        val animationTask = buildAnimationTask()
        val characterTask = buildCharacterTask()
        val fontTask = buildFontTask()
        val waterMarkTask = buildWatermarkTask()
        val poptextLayoutTask = buildPoptextTask()

        // The five checks run in parallel on io threads; runAll waits for all of them, so the
        // caller reads isEnabled, currentPath and failedPaths once they are final.
        Completable.mergeArray(animationTask, characterTask, fontTask, waterMarkTask, poptextLayoutTask)
            .blockingAwait()

        Logger.log(tag,"Integrity check done, took ${System.currentTimeMillis() - startTime} ms")
        // Prints the whole queue through its toString, including paths left from earlier runs.
        Logger.log(tag,"Integrity check Failed for $failedPaths")
    }

    /**
     * fromRunnable defers the work, so building the task does not run the check; it runs only when
     * runAll subscribes.
     */
    private fun buildAnimationTask(): Completable {
        return Completable.fromRunnable(AnimationCheck)
            .subscribeOn(Schedulers.io())
    }

    private fun buildCharacterTask(): Completable {
        return Completable.fromRunnable(CharacterCheck)
            .subscribeOn(Schedulers.io())
    }

    private fun buildFontTask(): Completable {
        return Completable.fromRunnable(FontCheck)
            .subscribeOn(Schedulers.io())
    }
    private fun buildWatermarkTask(): Completable {
        return Completable.fromRunnable(WatermarkCheck)
            .subscribeOn(Schedulers.io())
    }

    private fun buildPoptextTask(): Completable {
        return Completable.fromRunnable(PoptextCheck)
            .subscribeOn(Schedulers.io())
    }

    private object CharacterCheck : Runnable {
        override fun run() {
            val startTime = System.currentTimeMillis()
            val characters =  CharacterRepository.findAll()
            characters?.let {
                try {
                    it.forEach {
                        var shouldDelete = false
                        // The face is captured before refresh runs, and that same face object is
                        // the one checked, saved and deleted below.
                        val face = it.face
                        it.refresh()
                        face?.let {
                            it.localImage?.let {
                                // An empty path counts as "no file" and is skipped, and a null
                                // path is skipped by the let, so neither triggers deletion.
                                if (it.isNotEmpty() && !FileUtils2.exists(it)) {
                                    currentPath = it
                                    failedPaths.add(it)
                                    shouldDelete = true
                                }
                            }
                            it.combinedLayer?.let {
                                if (it.isNotEmpty() && !FileUtils2.exists(it)) {
                                    currentPath = it
                                    failedPaths.add(it)
                                    shouldDelete = true
                                }
                            }
                            // Missing S2 image entries are pruned from the map in place through
                            // the iterator. They are not added to failedPaths and never cause a
                            // deletion.
                            var shouldSave = false
                            it.localS2Image?.let {
                                val iterator = it.iterator()
                                while (iterator.hasNext()) {
                                    val entry = iterator.next()
                                    if (!FileUtils2.exists(entry.value)) {
                                        iterator.remove()
                                        shouldSave = true
                                    }
                                }
                            }
                            // Saves only when something was pruned and the face is not about to be
                            // deleted. For example, one missing S2 entry with a present localImage
                            // saves the face, but if localImage is also missing the face is
                            // deleted instead.
                            if (shouldSave && !shouldDelete) {
                                FaceRepository.save(it)
                            }
                        }
                        // The character's own imagePath counts as well: if it is missing, the
                        // character and its face are deleted even when every face file exists.
                        it.imagePath?.let {
                            if (it.isNotEmpty() && !FileUtils2.exists(it)) {
                                currentPath = it
                                failedPaths.add(it)
                                shouldDelete = true
                            }
                        }

                        if (shouldDelete) {
                            // Any single deletion turns isEnabled off for the whole object, and
                            // nothing here turns it back on.
                            isEnabled = false
                            // The face row goes first, then the character row.
                            face?.let { f -> FaceRepository.deleteById(f.id) }
                            CharacterRepository.deleteById(it.id)
                        }
                    }
                }
                catch (e : Exception){
                    ShareUtils2.logException(tag,e)

                }
            }
            Logger.log(tag,"Character Integrity check done, took ${System.currentTimeMillis() - startTime} ms")
        }
    }

    private object AnimationCheck : Runnable{
        override fun run() {
            val startTime = System.currentTimeMillis()
            val animations =  AnimationPackRepository.findAll()
            animations?.forEach {
                // Any animation pack whose file is gone has its row deleted outright, and
                // isEnabled is left untouched.
                if (!it.localPath.isNullOrEmpty() && !FileUtils2.exists(it.localPath)) {
                    failedPaths.add(it.localPath)
                    AnimationPackRepository.deleteById(it.id)
                }
            }
            Logger.log(tag,"BobbleAnimation Integrity check done, took ${System.currentTimeMillis() - startTime} ms")
        }
    }

    private object FontCheck : Runnable{
        override fun run() {
            val startTime = System.currentTimeMillis()
            val fonts =  FontRepository.findAll()
            fonts?.forEach {
                // Unlike the other checks, a font row is kept: it is flagged deleted and its
                // localPath is cleared before saving. A later run then skips it because the path
                // is now null.
                if (!it.localPath.isNullOrEmpty() && !FileUtils2.exists(it.localPath)) {
                    failedPaths.add(it.localPath)
                    it.setDeleted(true)
                    it.setLocalPath(null)
                    FontRepository.save(it)
                }
            }
            Logger.log(tag,"Font Integrity check done, took ${System.currentTimeMillis() - startTime} ms")
        }
    }

    private object WatermarkCheck : Runnable {
        override fun run() {
            val startTime = System.currentTimeMillis()
            val watermarks =  WaterMarkRepository.findAll()
            watermarks?.forEach { watermark ->
                watermark.localPath?.let {
                    if (it.isNotEmpty() && !FileUtils2.exists(it)) {
                        Logger.log(tag,"deleting watermark ${it}")
                        failedPaths.add(it)
                        // The row is removed by the watermark's key, not by its path.
                        WaterMarkRepository.deleteByName(watermark.key)
                    }
                }
            }

            Logger.log(tag,"Watermark Integrity check done, took ${System.currentTimeMillis() - startTime} ms")
        }
    }

    private object PoptextCheck : Runnable {
        override fun run() {
            val startTime = System.currentTimeMillis()
            val layouts = BobbleRoomDB.getInstance().stickerDao.all
            layouts?.forEach {
                var shouldDelete = false
                // A missing file for either the font or its background image removes the whole
                // layout row.
                if (it.localPath.isNotEmpty() && !FileUtils2.exists(it.localPath)) {
                    failedPaths.add(it.localPath)
                    shouldDelete = true
                }

                it.backgroundImagePath?.let {
                    if (it.isNotEmpty() && !FileUtils2.exists(it)) {
                        failedPaths.add(it)
                        shouldDelete = true
                    }
                }

                if (shouldDelete) {
                    BobbleRoomDB.getInstance().stickerDao.delete(it)
                }
            }
            Logger.log(tag,"Poptext Integrity check done, took ${System.currentTimeMillis() - startTime} ms")
        }
    }

}

/*
 * Keeps PNG-compressed bitmaps as files in one directory and deletes the least recently used ones
 * once their total byte size passes maxSize. Entries live in an EntryMapQueue, and cacheSize
 * tracks the sum of their sizes. A journal of "key lastUsed size" lines, written by flush, is read
 * back asynchronously at construction. Public methods wait on journalLoaded before touching state.
 * Writes take the write lock of a ReentrantReadWriteLock, while lookups take the read lock or
 * none. Every added or updated entry goes through addOrUpdateEntry, which trims the cache back
 * under maxSize.
 */
package com.quadarix.bobblesdk.core.cache

import android.graphics.Bitmap
import com.quadarix.bobblesdk.core.executor.BobbleSchedulers
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.FileUtil
import io.reactivex.Completable
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.util.concurrent.CountDownLatch
import java.util.concurrent.locks.ReentrantReadWriteLock

/**
 * Not thread-safe.
 * Thread-safe methods.
 *    - useCache
 *    - exists
 *    - addBitmap
 */
class DiskLruFileCache(private val path: String, private val maxSize: Long) {

    /**
     * Holds one Entry per cached file, looked up by key and ordered by lastUsed for eviction.
     */
    private val entryMapQueue = EntryMapQueue()
    private val journalFile = FileUtil.join(path, "journal")
    /**
     * Sum in bytes of the sizes of tracked entries, compared against maxSize in trimToMaxSize.
     */
    private var cacheSize = 0L
    private val reentrantLock = ReentrantReadWriteLock()
    /**
     * Counted down once when the initial journal load ends, whether or not it succeeded, which
     * releases every waiting public call.
     */
    private val journalLoaded = CountDownLatch(1)

    init {
        // Runs on the io scheduler under the write lock; the public methods wait on journalLoaded
        // until the journal is loaded.
        runAsyncWithWriteLock {
            try {
                // Ensuring cache directory.
                ensureCacheDirectoryExists()
                // Read journal
                readJournal()
            } finally {
                journalLoaded.countDown()
            }
        }
    }

    /**
     * Rebuilds entries from the journal, then deletes the files it does not list; a missing
     * journal leaves the cache empty and keeps any files already there.
     */
    private fun readJournal() {
        try {
            if (!FileUtil.exists(journalFile)) return
            BufferedReader(InputStreamReader(FileInputStream(journalFile))).use {
                var line: String? = it.readLine()
                while (line != null) {
                    // Each line passes through addOrUpdateEntry, so loading can already evict:
                    // with maxSize 100, lines of size 60 then 50 give cacheSize 110, and the entry
                    // with the smaller lastUsed is polled and its file deleted.
                    readEntry(line)
                    line = it.readLine()
                }
            }
            removeCacheNotInJournal()
        }catch (e:Exception){
            // Any read or parse failure, such as a non-numeric size, wipes the whole directory and
            // resets the in-memory state to empty.
            FileUtil.delete(path)
            // Keys are collected first because removing while forEach iterates the map would throw
            // ConcurrentModificationException.
            val keys = mutableListOf<String>()
            entryMapQueue.forEach { keys.add(it.key) }
            keys.forEach { entryMapQueue.remove(it) }
            cacheSize = 0L
            BLog.printStackTrace(e)
        }
    }

    /**
     * Deletes every file in the cache directory that has no entry, sparing only the journal.
     */
    private fun removeCacheNotInJournal() {
        ensureCacheDirectoryExists()
        File(path).listFiles()?.forEach {
            val fileName = it.name
            if (!entryMapQueue.contains(fileName) && fileName != File(journalFile).name) {
                FileUtil.delete(it)
            }
        }
    }

    /*
        PUBLIC METHODS
     */

    /**
     * Returns true if value is in the cache else false.
     */
    fun exists(cacheKey: String): Boolean {
        journalLoaded.await()
        if (entryMapQueue.contains(cacheKey)) {
            ensureCacheDirectoryExists()
            val exists = FileUtil.exists(FileUtil.join(path, cacheKey))
            // A tracked key whose file has vanished is dropped and its size subtracted, so the
            // next addBitmap for that key counts as new.
            if (!exists) {
                entryMapQueue[cacheKey]?.let { cacheSize -= it.size }
                entryMapQueue.remove(cacheKey)
            }
            return exists
        }
        return false
    }

    /**
     * Returns key (path) from where value can be read.
     */
    fun useCache(cacheKey: String): String = runWithReadLock {
        // Marking the entry as just used moves it to the end of the eviction order; an unknown key
        // throws instead of returning a path.
        entryMapQueue[cacheKey]?.let {
            updateLastUsed(it)
        } ?: throw Exception("Cache key doesn't exists: $cacheKey")
        FileUtil.join(path, cacheKey)
    }

    private fun updateLastUsed(entry: Entry) {
        // useCache holds only the shared read lock, so the set is held while the entry moves.
        synchronized(entryMapQueue) {
            // The entry leaves the TreeSet before lastUsed changes, because the set locates it by
            // compareTo and would not find it under the new value.
            entryMapQueue.remove(entry.key)
            entry.lastUsed = System.currentTimeMillis()
            entryMapQueue.add(entry.key, entry)
        }
    }

    /**
     * Returns key (path)
     * Does not create copy of bitmap if passed by reference
     */
    fun addBitmap(cacheKey: String, bitmap: Bitmap): String = runWithWriteLock {
        ensureCacheDirectoryExists()
        // Writing bitmap to disk.
        val destFile = FileUtil.join(path, cacheKey)
        // An existing file for the same key is overwritten; PNG is lossless, so the quality
        // argument has no effect.
        FileOutputStream(destFile).use {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // The size counted is the compressed file length on disk, not the bitmap's memory size.
        val bitmapSize = File(destFile).length()
        addOrUpdateEntry(cacheKey, bitmapSize)
        FileUtil.join(path, cacheKey)
    }

    private fun ensureCacheDirectoryExists() {
        FileUtil.mkdirs(path)
    }

    private fun addOrUpdateEntry(
        cacheKey: String,
        size: Long,
        lastUsed: Long = System.currentTimeMillis()
    ) {
        // For a known key, the old size is swapped for the new one: cacheSize 100 with an old size
        // of 40 and a new size of 70 becomes 60, then 130.
        entryMapQueue[cacheKey]?.let {
            cacheSize -= it.size
            // Removed before its fields change, for the same TreeSet ordering reason as in
            // updateLastUsed.
            entryMapQueue.remove(cacheKey)
            it.size = size
            it.lastUsed = lastUsed
            entryMapQueue.add(cacheKey, it)
            cacheSize += size
        } ?: run {
            val entry = Entry(cacheKey, lastUsed, size)
            cacheSize += entry.size
            entryMapQueue.add(cacheKey, entry)
        }
        // Runs after every add, including each journal line during load.
        trimToMaxSize()
    }

    /**
     * Evicts the oldest entries one at a time until the total fits within maxSize.
     */
    private fun trimToMaxSize() {
        while (cacheSize > maxSize) {
            removeStaleEntry()
        }
    }

    /**
     * Polls the entry with the smallest lastUsed and deletes its file; if nothing is left but
     * cacheSize is still above maxSize, cacheSize is reset to 0 so the trim loop ends.
     */
    private fun removeStaleEntry() {
        entryMapQueue.poll()?.let {
            val filePath = FileUtil.join(path, it.key)
            cacheSize -= it.size
            FileUtil.delete(filePath)
        } ?: run { cacheSize = 0L }
    }

    /**
     * Overwrites the journal with one line per entry, in key order because the entries come from a
     * TreeMap, in the format readEntry parses back.
     */
    @Throws(FileNotFoundException::class)
    fun flush() {
        journalLoaded.await()
        FileOutputStream(journalFile).use { outputStream ->
            val stringBuilder = StringBuilder()
            // Write contents to journal.
            entryMapQueue.forEach { entry ->
                with(stringBuilder) {
                    // The builder is cleared for each entry so every write holds exactly one line.
                    setLength(0)
                    append(entry.key).append(" ").append(entry.lastUsed).append(" ")
                        .append(entry.size).append("\n")
                    outputStream.write(toString().toByteArray())
                }
            }
        }
    }

    private fun readEntry(line: String) {
        val splits = line.split(" ")
        // Lines without exactly three space-separated parts are skipped; a non-numeric field makes
        // toLong throw NumberFormatException, which readJournal catches.
        if (splits.size != 3) return
        val key = splits[0]
        val lastUsed = splits[1].toLong()
        val size = splits[2].toLong()
        addOrUpdateEntry(key, size, lastUsed)
    }

    private fun <T> runWithWriteLock(block: () -> T): T {
        // Waits for the journal load before locking, so no caller runs against a partly loaded
        // cache.
        journalLoaded.await()
        val writeLock = reentrantLock.writeLock()
        writeLock.lock()
        return try {
            block()
        } finally {
            writeLock.unlock()
        }
    }

    private fun <T> runWithReadLock(block: () -> T): T {
        journalLoaded.await()
        val readLock = reentrantLock.readLock()
        readLock.lock()
        return try {
            block()
        } finally {
            readLock.unlock()
        }
    }

    private fun runAsyncWithWriteLock(callBack: () -> Unit) {
        // Runs callBack on the io scheduler, so the constructor returns before the journal is
        // loaded.
        Completable.fromAction {
            val readLock = reentrantLock.readLock()
            // Store Read Lock count to restore back
            val readHoldCount =
                if (reentrantLock.writeHoldCount == 0) reentrantLock.readHoldCount else 0
            repeat(readHoldCount) { readLock.unlock() }

            val writeLock = reentrantLock.writeLock()
            writeLock.lock()
            try {
                callBack()
            } finally {
                repeat(readHoldCount) { readLock.lock() }
                writeLock.unlock()
            }
        }.subscribeOn(BobbleSchedulers.io())
            .subscribe()
    }

    /**
     * Ordered by lastUsed for eviction, but equal by key alone.
     */
    class Entry(val key: String, var lastUsed: Long, var size: Long) :
        Comparable<Entry> {
        /**
         * TreeSet orders by this, with equal lastUsed values ordered by key.
         */
        override fun compareTo(other: Entry): Int {
            val byLastUsed = this.lastUsed.compareTo(other.lastUsed)
            // Falling back to key keeps distinct entries with the same lastUsed from comparing as
            // 0, which TreeSet would treat as a duplicate and not add.
            return if (byLastUsed != 0) byLastUsed else this.key.compareTo(other.key)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other)
                return true
            if (javaClass != other?.javaClass)
                return false

            other as Entry

            if (key != other.key)
                return false

            return true
        }

        override fun hashCode(): Int {
            return key.hashCode()
        }
    }
}

/*
 * Pairs a TreeMap from key to entry with a TreeSet of the same entries ordered by lastUsed, giving
 * lookup by key and removal of the least recently used entry. Every method synchronizes on the
 * instance, the same monitor DiskLruFileCache holds to make a remove and re-add atomic.
 */
package com.quadarix.bobblesdk.core.cache

import java.util.TreeMap
import java.util.TreeSet

class EntryMapQueue {

    private val treeSet = TreeSet<DiskLruFileCache.Entry>()
    private val map = TreeMap<String, DiskLruFileCache.Entry>()

    fun add(key: String, value: DiskLruFileCache.Entry) {
        synchronized(this) {
            // Callers remove an existing key first; otherwise the set would keep the old entry
            // beside the new one.
            map.put(key, value)
            treeSet.add(value)
        }
    }

    fun update(value: DiskLruFileCache.Entry) {
        synchronized(this) {
            treeSet.remove(value)
            treeSet.add(value)
        }
    }

    fun poll(): DiskLruFileCache.Entry? {
        synchronized(this) {
            // Takes the oldest entry from the set and drops it from the map by its key, returning
            // the entry the map held.
            treeSet.pollFirst()?.let {
                return map.remove(it.key)
            }
            return null
        }
    }

    fun contains(key: String) : Boolean {
        synchronized(this) {
            return map.containsKey(key)
        }
    }

    fun remove(key: String) {
        synchronized(this) {
            map.remove(key)?.let {
                treeSet.remove(it)
            }
        }
    }

    operator fun get(key: String): DiskLruFileCache.Entry? {
        synchronized(this) {
            return map[key]
        }
    }

    fun forEach(callback: (DiskLruFileCache.Entry) -> Unit) {
        synchronized(this) {
            // Visits entries in key order while holding the lock; the callback must not remove
            // entries, because that would break the iteration.
            map.entries.forEach {
                callback.invoke(it.value)
            }
        }
    }
}

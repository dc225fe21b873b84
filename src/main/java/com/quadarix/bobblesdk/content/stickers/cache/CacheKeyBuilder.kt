package com.quadarix.bobblesdk.content.stickers.cache

import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * A class for constructing cache keys for stickers
 * */
class CacheKeyBuilder {
    private val digest = MessageDigest.getInstance("SHA-1")
    /**
     * Each int or float feeds all 8 bytes to the digest: the value in bytes 0-3 and four zero
     * bytes, since nothing writes past index 3.
     */
    private val buffer = ByteBuffer.allocate(8)

    /**
     * Add a keyable to the cache key
     * @param keyable The keyable to add
     *  */
    fun addKeyable(keyable: CacheKeyable?) {
        // A null keyable adds nothing, like the other null arguments.
        keyable?.generateCacheKey(this)
    }

    /**
     * Add a string to the cache key
     * @param string The string to add
     * */
    fun addString(string: String?) {
        string?.let {
            digest.update(it.toByteArray(Charsets.UTF_8))
        }
    }

    /**
     * Add a integer to the cache key
     * @param value The integer to add
     * */
    fun addInt(value: Int?) {
        value?.let {
            buffer.putInt(value)
            digest.update(buffer.array())
            // Resets the position to 0; without it the next value would go into bytes 4-7 and a
            // third would overflow.
            buffer.clear()
        }
    }

    /**
     * Add a float to the cache key
     * @param value The float to add
     * */
    fun addFloat(value: Float?) {
        value?.let {
            buffer.putFloat(value)
            digest.update(buffer.array())
            buffer.clear()
        }
    }

    /**
     * Add a boolean to the cache key
     * @param value The boolean to add
     * */
    fun addBoolean(value: Boolean?) {
        value?.let {
            val booleanValue = if (it) 1 else 0
            digest.update(byteArrayOf(booleanValue.toByte()))
        }
    }

    /**
     * Add a map of key-value pairs to the cache key
     * @param map The map of key-value pairs to add
     * */
    fun addMap(map: Map<*, *>?) {
        map?.let {
            // Entries are joined in the map's iteration order, so equal maps that iterate
            // differently give different keys.
            val keyString = buildString {
                it.forEach { (key, value) ->
                    append(key)
                    append(value)
                }
            }
            digest.update(keyString.toByteArray(Charsets.UTF_8))
        }
    }

    /**
     * Add a list of keyables to the cache key
     * @param keyables The list of keyables to add
     * */
    fun addKeyables(keyables: List<CacheKeyable>?) {
        keyables?.forEach { addKeyable(it) }
    }

    /**
     * Add a list of strings to the cache key
     * @param strings The list of strings to add
     * */
    fun addStrings(strings: List<String>?) {
        strings?.let {
            val string = it.toString()
            digest.update(string.toByteArray(Charsets.UTF_8))
        }
    }

    /**
     *  @return The SHA-1 hash of the cache key as upper-case hex
     * */
    fun computeHexDigest(): String {
        // digest() also resets the hash, so a second call covers only what was added after the
        // first.
        val digestBytes = digest.digest()
        val hexChars = CharArray(digestBytes.size * 2)
        digestBytes.forEachIndexed { index, byte ->
            hexChars[index * 2] = "0123456789ABCDEF"[byte.toInt() shr 4 and 0xF]
            hexChars[index * 2 + 1] = "0123456789ABCDEF"[byte.toInt() and 0xF]
        }
        return String(hexChars)
    }

    companion object
}

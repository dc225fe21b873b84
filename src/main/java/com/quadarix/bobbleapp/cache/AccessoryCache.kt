package com.quadarix.bobbleapp.cache

import com.quadarix.bobbleapp.storyOfTheDay.model2.AccessoryEntity

/**
 * Accessories kept in memory by id, read when the database has no record of one.
 */
class AccessoryCache private constructor() {

    val accessoriesMap: MutableMap<Long, AccessoryEntity> = java.util.concurrent.ConcurrentHashMap()

    companion object {
        private val instance = AccessoryCache()

        @JvmStatic
        fun getInstance(): AccessoryCache = instance
    }
}

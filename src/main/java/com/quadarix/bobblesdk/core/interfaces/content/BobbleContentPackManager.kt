/*
 * Declares opening the store, adding packs by id, an asynchronous count of unexplored packs, and
 * an update check for one pack against a timestamp.
 */
package com.quadarix.bobblesdk.core.interfaces.content

import android.content.Context
import io.reactivex.Single

interface BobbleContentPackManager {
    fun openBobbleStore(context: Context)
    fun addStickerPackByIds(vararg ids: Int)
    fun getCountOfUnExploredStickerPacks(): Single<Int>
    fun isUpdated(contentPackId: Int, lastUpdatedTime: Long): Boolean
}

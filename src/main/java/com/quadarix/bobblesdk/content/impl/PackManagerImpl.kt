/*
 * Implements the pack manager interface by handing pack downloads to a background worker. It reads
 * pack counts and update status from the content database and launches the sticker store screen.
 */
package com.quadarix.bobblesdk.content.impl

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.quadarix.bobblesdk.content.room.ContentRoomDB
import com.quadarix.bobblesdk.content.stickers.activity.BobbleStoreActivity
import com.quadarix.bobblesdk.content.stickers.activity.LocaleActivity
import com.quadarix.bobblesdk.content.worker.StickerPackDownloadWorker
import com.quadarix.bobblesdk.core.interfaces.content.BobbleContentPackManager
import com.quadarix.bobblesdk.core.utils.ContextUtils
import io.reactivex.Single

object PackManagerImpl : BobbleContentPackManager {
    override fun addStickerPackByIds(vararg ids: Int) {
        StickerPackDownloadWorker.enqueue(ids)
    }

    override fun getCountOfUnExploredStickerPacks(): Single<Int> =
        ContentRoomDB.getDatabase().getContentDao().observePackCount()

    override fun openBobbleStore(context: Context) {
        // The store's locale is set from the caller's context before the activity starts.
        LocaleActivity.setLocale(ContextUtils.getLocale(context).toString())
        val intent: Intent =
            Intent(context, BobbleStoreActivity::class.java).apply {
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
                // and CLEAR_TASK also clears any existing task the store activity belongs to.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }
            }
        context.startActivity(intent)
    }

    /**
     * Returns true only when updateStatus reports at least one affected row for this pack id and
     * time.
     */
    override fun isUpdated(contentPackId: Int, lastUpdatedTime: Long): Boolean =
        ContentRoomDB.getDatabase().getContentDao()
            .updateStatus(contentPackId, lastUpdatedTime) > 0
}

package com.quadarix.bobblesdk.core.interfaces.head

import com.quadarix.bobblesdk.core.model.BobbleHead
import io.reactivex.b_2
import io.reactivex.s

interface BobbleHeadSyncManager {
    fun sync(): b_2
    fun downloadConnectionHead(
        connectionShareId: Long,
        source: String,
        shareSource: String?
    ): s<BobbleHead>

    /**
     * This overload takes the share id as a String, and the other takes it as a Long.
     */
    fun downloadConnectionHead(
        connectionShareId: String,
        source: String,
        shareSource: String?
    ): s<BobbleHead>
    fun getShareableLink(head: BobbleHead): s<String>
    fun resetSync()
}

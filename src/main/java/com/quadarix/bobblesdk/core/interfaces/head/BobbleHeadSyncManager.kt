/*
 * Declares head syncing as a Completable and two ways to download a connection's head: by
 * character id and name, or by share key and share id. It also declares getting a shareable link
 * for a head and resetting sync.
 */
package com.quadarix.bobblesdk.core.interfaces.head

import com.quadarix.bobblesdk.core.model.BobbleHead
import io.reactivex.Completable
import io.reactivex.Single

interface BobbleHeadSyncManager {
    fun sync(): Completable
    fun downloadConnectionHead(
        characterId: Long,
        characterName: String,
        downloadSource: String
    ): Single<BobbleHead>

    fun downloadConnectionHead(
        connectionCharacterShareKey: String,
        connectionCharacterShareId: String,
        downloadSource: String
    ): Single<BobbleHead>
    fun getShareableLink(head: BobbleHead): Single<String>
    fun resetSync()
}

package com.quadarix.bobbleapp.heads

import com.quadarix.bobbleapp.headpicker.HeadStore
import com.quadarix.bobblesdk.core.model.BobbleHead

/**
 * The heads that GIFs are rendered with: the current unisex head of each bobble type.
 */
object HeadManager {

    fun hasHeads(): Boolean = !HeadStore.hasNoHeads()

    /**
     * The current head of the animation's bobble type, or the first head when none has that type.
     * Heads carry no character version, so any version is served by the same head.
     */
    fun getHead(bobbleType: Int?, version: Int?): BobbleHead? = HeadStore.findHead(null, bobbleType)

    fun getCurrentHeadId(): String? = HeadStore.findHead(null)?.headId
}

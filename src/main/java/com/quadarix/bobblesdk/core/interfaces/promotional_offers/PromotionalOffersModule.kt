package com.quadarix.bobblesdk.core.interfaces.promotional_offers

import io.reactivex.s

interface PromotionalOffersModule{

    /**
     * Both calls hand back the value wrapped in s, not as plain results.
     */
    fun getIsEnabled(): s<Boolean>

    fun isUpdated(packageName: String, doState: Long):s<Boolean>
}

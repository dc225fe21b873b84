/*
 * Contract returning RxJava Singles: an enabled flag, and an update check per package name and
 * long state.
 */
package com.quadarix.bobblesdk.core.interfaces.promotional_offers

import io.reactivex.Single

interface PromotionalOffersModule{

    fun getIsEnabled(): Single<Boolean>

    fun isUpdated(packageName: String, doState: Long):Single<Boolean>
}

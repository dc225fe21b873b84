package com.quadarix.bobblesdk.core.interfaces.content

import android.content.Context
import io.reactivex.Single

interface ContentModule {
    /**
     * contentId is a String here, unlike the Int ids on Content.
     */
    fun getHeadShareContent(
        context: Context,
        contentId: String
    ): Single<Content>

    fun getContentPackManager(): BobbleContentPackManager
    fun getContentCompatibilityManager(): BobbleContentCompatibilityManager
}

package com.quadarix.bobblesdk.core.interfaces.content

import android.content.Context
import io.reactivex.Single

interface ContentModule {
    /**
     * gender is the head's gender; the content is the head-share sticker for that gender.
     */
    fun getHeadShareContent(
        context: Context,
        gender: String
    ): Single<Content>

    fun getContentPackManager(): BobbleContentPackManager
    fun getContentCompatibilityManager(): BobbleContentCompatibilityManager
}

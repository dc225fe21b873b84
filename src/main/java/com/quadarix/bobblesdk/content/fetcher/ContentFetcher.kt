/*
 * Fetches the sticker configured as the head-share sticker for a gender and converts it to Content
 * using the device locale.
 */
package com.quadarix.bobblesdk.content.fetcher

import android.content.Context
import com.quadarix.bobblesdk.content.api.StickerApi
import com.quadarix.bobblesdk.content.config.ReferralPrefs
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.interfaces.content.Content
import com.quadarix.bobblesdk.core.utils.ContextUtils
import io.reactivex.Single

object ContentFetcher {
    fun fetchContent(context: Context, gender: String): Single<Content> {
        val headGender: Gender = Gender.from(gender)
        val locale: String = ContextUtils.getLocale(context).toString()
        // The per-gender id is the one ConfigResponseHandler stores from the server config, and
        // the same locale string goes to both the fetch and the conversion.
        val headShareId: Int = ReferralPrefs.getInstance().getHeadShareId(headGender)
        return StickerApi.fetchSticker(headShareId, true, false, locale)
            .map(
                { sticker ->
                    StickerApi.toSticker(sticker, locale)
                })
    }
}

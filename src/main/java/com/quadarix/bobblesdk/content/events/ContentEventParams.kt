/*
 * Holds the head, translation, otf text and cache status values that the sticker events copy into
 * labels; all fields except isTranslated are nullable and default to null.
 */
package com.quadarix.bobblesdk.content.events

import com.quadarix.bobblesdk.content.sdk.CacheStatus

data class ContentEventParams(
        var headId: String? = null,
        var headSource: String? = null,
        var headRelation: String? = null,
        var headGender: String? = null,
        var headType: Int? = null,
        var isTranslated: Boolean = false,
        var translationLocale: String? = null,
        var otfText: String? = null,
        @CacheStatus val cacheStatus: String? = null
)

/*
 * Fires impression tracking requests. logMultiple reads the advertising id and limit-ad-tracking
 * flag once on the common scheduler, then passes both to each tracker. A tracker sends a GET only
 * when its type is "direct_url" and its url is set. Other types, or a null type or url, do
 * nothing. Placeholders in the url are filled in before sending. The request result is discarded.
 */
package com.quadarix.bobblesdk.core.model

import com.androidnetworking.common.Priority
import com.squareup.moshi.JsonClass
import com.rx2androidnetworking.Rx2AndroidNetworking
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.executor.BobbleSchedulers
import com.quadarix.bobblesdk.core.utils.BLog
import java.util.UUID

/**
 * A Tracker class for logging impressions
 */
@JsonClass(generateAdapter = true)
class Tracker {

    var type: String? = null
    var url: String? = null



    internal fun log(brandId: String?, isLatEnable: Boolean) {

        if (type != null && url != null && type == "direct_url") {
            // applyPlaceholders runs twice, so the logged URL and the requested URL get different
            // __UUID__ values.
            BLog.d("ImpressionTracker", "Logging direct_url : " + applyPlaceholders(url, brandId, isLatEnable))
            val request = Rx2AndroidNetworking
                .get(applyPlaceholders(url, brandId, isLatEnable))
                .setPriority(Priority.HIGH)
                .build()

            // Runs on the io scheduler; the completion is not observed.
            request
                .getStringCompletable()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe()
        }

    }

    /**
     * A null advertisementId becomes the text "null". For example, "a?m=__MAID__&l=__LAT__" with a
     * null id and LAT on gives "a?m=null&l=1". __TFCD__ is always replaced with "0".
     */
    private fun applyPlaceholders(url: String?, advertisementId: String?, isLatEnable: Boolean): String? {
        return url
            ?.replace("__MAID__", advertisementId.toString())
            ?.replace("__UUID__", UUID.randomUUID().toString())
            ?.replace("__TFCD__", "0")
            ?.replace("__LAT__", if (isLatEnable) "1" else "0")
    }

    companion object {

        fun logMultiple(trackers: List<Tracker?>?) {
            // Wrapping the work in a Completable moves the advertising-id lookups off the caller's
            // thread.
            io.reactivex.Completable.fromAction(io.reactivex.functions.Action {
                val brandId = BobbleCoreSDK.getAdvertisingId()
                val isLatEnable = BobbleCoreSDK.isLimitAdTrackingEnabled()
                // A null list logs nothing; null entries are skipped.
                if (trackers != null) {
                    for (tracker in trackers) {
                        tracker?.log(brandId, isLatEnable)
                    }
                }
            }).subscribeOn(BobbleSchedulers.common()).subscribe()
        }
    }
}

/*
 * Sends impression pings for tracker entries whose type is "direct_url". logMultiple runs on an IO
 * thread, reads the advertising id and the limit-ad-tracking flag from app settings, turns a list
 * and/or a JSONArray into ImpressionTracker objects, and calls log on each one. log fills the URL
 * placeholders and issues a GET request, logging only failures. One try block wraps all the
 * conversion, so an exception from any element silently stops every element after it.
 */
package com.quadarix.bobbleapp.model

import com.androidnetworking.common.Priority
import com.google.gson.Gson
import com.rx2androidnetworking.Rx2AndroidNetworking
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.util.AppUtils
import com.quadarix.bobbleapp.util.Logger
import com.quadarix.bobbleapp.util.StringUtils2
import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray

class ImpressionTracker {

    var type: String? = null
    var url: String? = null

    companion object {
            @JvmStatic
            fun logMultiple(
                list: List<Any>?,
                jsonArray: JSONArray? = null
            ) {
            // Declared before assignment so the doFinally lambda can reach the subscription it
            // belongs to; the null check below covers completion before assignment.
            var disposable: Disposable? = null
            disposable = Completable.fromAction {
                try {
                    val pref = BobbleApp.getInstance().settings
                    val advId = pref.advertisingId().get()
                    val isEnable = pref.limitAdTracking().get()
                    list?.let {
                        // Round-tripping through JSON lets any element whose JSON has type and url
                        // fields be read, since the list holds Any.
                        JSONArray(Gson().toJson(list)).iterator<ImpressionTracker>().forEach {
                            it.log(advId, isEnable)
                        }
                    }
                    // Both sources are processed when both are given, the list first.
                    jsonArray?.iterator<ImpressionTracker>()?.forEach {
                        it.log(advId, isEnable)
                    }

                } catch (e: Exception) {
                }
            }
                .subscribeOn(Schedulers.io())
                .doFinally {
                    if (disposable != null && !disposable?.isDisposed!!) {
                        disposable?.dispose()
                    }
                }
                .subscribe()
        }

        // Parses every element of the array into T with Gson, lazily
        inline fun <reified T : Any> JSONArray.iterator(): Iterator<T> =
            (0 until length()).asSequence().map {
                Gson().fromJson<T>(
                    get(it).toString(), T::class.java
                )
            }.iterator()
    }

    /**
     * Does nothing unless type is exactly "direct_url" and url is non-null; brandId receives the
     * advertising id from logMultiple.
     */
    fun log(brandId: String, isLatEnable: Boolean) {
        // make an API call
        if (type != null && url != null && type == "direct_url") {
            val context = BobbleApp.getInstance()
            var userAgent = AppUtils.getUserAgent(context.appContext)
            // Uses a fixed browser user-agent string when the device one is empty.
            if (StringUtils2.isEmpty(userAgent)) {
                userAgent =
                    "Mozilla/5.0 (Linux; Android 7.0; SM-G930V Build/NRD90M) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/59.0.3071.125 Mobile Safari/537.36"
            }
            // Placeholders are applied separately here and for the request, so the __UUID__
            // timestamp in this log line can differ from the one sent.
            Logger.log(
                "ImpressionTracker",
                "Logging direct_url : ${applyPlaceholders(url, brandId, isLatEnable)}"
            )
            // Fire-and-forget: the subscription is not kept, and an error is only logged.
            Rx2AndroidNetworking
                .get(applyPlaceholders(url, brandId, isLatEnable))
                .setPriority(Priority.HIGH)
                .setUserAgent(userAgent)
                .build()
                .getStringCompletable()
                .subscribeOn(Schedulers.io())
                .subscribe({}, { e ->
                    Logger.log("ImpressionTracker", "direct_url request failed: ${e.message}")
                })
        }
    }

    /**
     * Plain text replacement, for example "id=__MAID__&lat=__LAT__" with brandId "abc" and
     * isLatEnable true gives "id=abc&lat=1". __UUID__ becomes the current epoch milliseconds,
     * TFCD, TFUA and LTD are always "0", GDPR is always "1". A null url returns null.
     */
    private fun applyPlaceholders(url: String?, brandId: String, isLatEnable: Boolean): String? {
        if (url == null) return null
        return url
            .replace("__UUID__", System.currentTimeMillis().toString())
            .replace("__MAID__", brandId)
            .replace("__TFCD__", "0")
            .replace("__TFUA__", "0")
            .replace("__LAT__", if (isLatEnable) "1" else "0")
            .replace("__LTD__", "0")
            .replace("__GDPR__", "1")
    }
}

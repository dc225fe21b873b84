/*
 * Forces GET requests onto the HTTP cache when the device is offline or cacheOnly was set. Other
 * methods and online GETs pass through unchanged.
 */
package com.quadarix.bobblesdk.core.api

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.NetworkUtil

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

class CachingControlInterceptor(private val cacheOnly: Boolean = false) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        if (request.method() == "GET") {
            // Serve GET requests from cache when offline or when cache-only mode is requested
            request = if (!NetworkUtil.isInternetConnected(BobbleCoreSDK.applicationContext) || cacheOnly) {
                // A max-stale of Int.MAX_VALUE seconds accepts a cached response of any age;
                // OkHttp answers 504 when nothing is cached.
                request.newBuilder()
                    .addHeader("Cache-Control", "only-if-cached, max-stale=2147483647")
                    .build()
            } else request
        }
        return chain.proceed(request)
    }
}

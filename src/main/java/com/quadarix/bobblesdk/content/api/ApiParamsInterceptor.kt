/*
 * Adds the core SDK's common parameters (device and client ids, version, resolution, manufacturer,
 * campaign, location and time zone) to the query string of every request passing through the
 * OkHttp chain, rebuilding the map for each request.
 */
package com.quadarix.bobblesdk.content.api

import com.quadarix.bobblesdk.core.BobbleCoreSDK

import okhttp3.Interceptor
import okhttp3.Response

internal class ApiParamsInterceptor: Interceptor {
    private fun buildApiParams(): HashMap<String, String> {
        return BobbleCoreSDK.getApiParamsBuilder().withDeviceId(null)
            .withClientId(null)
            .withVersion()
            .withResolution()
            .withDeviceManufacturer()
            .withUtmCampaign()
            .withGeoLocation()
            .withTimeZone()
            .build()
    }
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val urlBuilder = request.url().newBuilder()
        // addQueryParameter appends, so a key already present in the URL is sent twice rather than
        // overwritten.
        for ((key, value) in buildApiParams()) {
            urlBuilder.addQueryParameter(key, value)
        }
        val url = urlBuilder.build()
        val requestBuilder = request.newBuilder().url(url)
        val newRequest = requestBuilder.build()
        return chain.proceed(newRequest)
    }
}

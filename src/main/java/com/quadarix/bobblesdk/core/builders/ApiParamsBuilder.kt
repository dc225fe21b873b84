/*
 * Collects string key-value parameters through chained with* calls, each returning the same
 * builder. Subclasses supply the populate* methods that choose keys and values for device, client,
 * version, location, advertising and campaign data. The base class fills timezone, resolution and
 * locale itself. All calls write into one HashMap, so a repeated key keeps its last value. build
 * adds deviceType and returns that same map rather than a copy.
 */
package com.quadarix.bobblesdk.core.builders

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.ThemeUtil

import java.util.Calendar
import java.util.TimeZone

abstract class ApiParamsBuilder {
    /**
     * Shared by every with* call and returned by build, so calls made after build keep changing
     * the returned map.
     */
    private val hashMap = HashMap<String, String>()

    fun withDeviceId(key: String? = null): ApiParamsBuilder {
        populateDeviceIdParams(hashMap, key)
        return this
    }

    fun withClientId(key: String? = null): ApiParamsBuilder {
        populateClientIdParams(hashMap, key)
        return this
    }

    fun withVersion(): ApiParamsBuilder {
        populateVersionParams(hashMap)
        return this
    }

    fun withGeoLocation(): ApiParamsBuilder {
        populateGeoLocationParams(hashMap)
        return this
    }

    fun withLocationV2(): ApiParamsBuilder {
        populateLocationV2Params(hashMap)
        return this
    }

    fun withAdvertisementId(): ApiParamsBuilder {
        populateAdvertisementId(hashMap)
        return this
    }

    fun withUtmCampaign(): ApiParamsBuilder {
        populateUtmCampaignParams(hashMap)
        return this
    }

    fun withLocale(): ApiParamsBuilder {
        populateLocaleParams(hashMap)
        return this
    }

    fun withTimeZone(): ApiParamsBuilder {
        // Stores the default zone's ID, such as "Europe/Berlin", read fresh on each call.
        hashMap["timezone"] = timeZone
        return this
    }

    fun withResolution(): ApiParamsBuilder {
        val resolution = ThemeUtil.getScreenResolution(BobbleCoreSDK.applicationContext)
        hashMap["resolution"] = resolution
        return this
    }

    fun withGPSCoordinates(): ApiParamsBuilder {
        populateGPSCoordinates(hashMap)
        return this
    }

    private val timeZone: String
        get() {
            val calendar = Calendar.getInstance(TimeZone.getDefault())
            val tz = calendar.timeZone
            val timeZoneName: String? = tz.id
            return timeZoneName ?: ""
        }

    fun withDeviceManufacturer(): ApiParamsBuilder {
        populateDeviceManufacturer(hashMap)
        return this
    }

    fun withLimitAdTracking(): ApiParamsBuilder {
        populateLimitAdTracking(hashMap)
        return this
    }

    fun build(): HashMap<String, String> {
        // Set on every build, overwriting any deviceType a populate method wrote.
        hashMap["deviceType"] = "android"
        return hashMap
    }

    private fun populateLocaleParams(hashMap: HashMap<String, String>) {
        hashMap["locale"] = BobbleCoreSDK.crossAppInterface.getActiveLanguageLocale()
    }

    /**
     * key is passed through unchanged, and its use is left to the subclass.
     */
    abstract fun populateDeviceIdParams(hashMap: HashMap<String, String>, key: String?)
    abstract fun populateClientIdParams(hashMap: HashMap<String, String>, key: String?)
    abstract fun populateVersionParams(hashMap: HashMap<String, String>)
    abstract fun populateGeoLocationParams(hashMap: HashMap<String, String>)
    abstract fun populateLocationV2Params(hashMap: HashMap<String, String>)
    abstract fun populateUtmCampaignParams(hashMap: HashMap<String, String>)
    abstract fun populateDeviceManufacturer(hashMap: HashMap<String, String>)
    abstract fun populateGPSCoordinates(hashMap: HashMap<String, String>)
    abstract fun populateAdvertisementId(hashMap: HashMap<String, String>)
    abstract fun populateLimitAdTracking(hashMap: HashMap<String, String>)
}

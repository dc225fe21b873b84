/*
 * Fills request parameter maps with device, client, version, location, advertising and campaign
 * values read from the app singleton, its settings and helper utilities. Each override writes into
 * the map it is given and replaces any value already stored under the same key. Each location
 * method builds its own location data on every call: the region and city methods pass false and
 * the GPS method passes true. When no location data comes back, no location keys are added.
 */
package com.quadarix.bobbleapp.sdkbridge

import android.os.Build
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.prefs.AppPreferences
import com.quadarix.bobbleapp.util.AppConstants
import com.quadarix.bobbleapp.util.AppUtils
import com.quadarix.bobbleapp.util.LocationUtils
import com.quadarix.bobbleapp.util.ShareUtils2
import com.quadarix.bobblesdk.core.builders.ApiParamsBuilder

/**
 * App implementation of [ApiParamsBuilder].
 */
class AppApiParamsBuilder : ApiParamsBuilder() {

    override fun populateDeviceIdParams(hashMap: HashMap<String, String>, key: String?) {
        // A null key falls back to the default parameter name, so callers can rename the entry
        // without changing its value.
        val paramKey = key ?: "deviceId"
        hashMap[paramKey] = AppUtils.getDeviceId(BobbleApp.getInstance().applicationContext)
    }

    override fun populateClientIdParams(hashMap: HashMap<String, String>, key: String?) {
        val paramKey = key ?: "clientId"
        hashMap[paramKey] = AppPreferences.getInstance().appClientId
    }

    override fun populateVersionParams(hashMap: HashMap<String, String>) {
        // The stored app version goes through toInt and back to a string before it is put in the
        // map.
        val appVersion = BobbleApp.getInstance().settings.appVersion.get().toInt()
        hashMap["appVersion"] = appVersion.toString()
        // sdkVersion carries the Android release string from Build.VERSION.RELEASE, not this app's
        // version.
        hashMap["sdkVersion"] = Build.VERSION.RELEASE
    }

    override fun populateGeoLocationParams(hashMap: HashMap<String, String>) {
        val context = BobbleApp.getInstance().applicationContext
        val locationData = LocationUtils.buildLocationData(context, false)
        // If no location data is built, the map is left without any geo keys rather than given
        // empty values.
        if (locationData != null) {
            hashMap["geoLocationCountryCode"] = locationData.geoLocationCountryCode
            hashMap["geoLocationAdmin1"] = locationData.geoLocationAdmin1
            hashMap["geoLocationAdmin2"] = locationData.geoLocationAdmin2
            hashMap["geoipLocationCountryCode"] = locationData.geoipLocationCountryCode
            hashMap["geoipLocationAdmin1"] = locationData.geoipLocationAdmin1
            hashMap["geoipLocationAdmin2"] = locationData.geoipLocationAdmin2
        }
    }

    override fun populateUtmCampaignParams(hashMap: HashMap<String, String>) {
        // putAll replaces any existing entries whose keys match the UTM parameter names.
        hashMap.putAll(AppConstants.getUtmParams())
    }

    override fun populateDeviceManufacturer(hashMap: HashMap<String, String>) {
        hashMap["deviceManufacturer"] = AppUtils.getManufacturer()
    }

    override fun populateAdvertisementId(hashMap: HashMap<String, String>) {
        // A null advertising id is sent as an empty string, so the key is always present.
        hashMap["advertisingId"] = ShareUtils2.getAdvertisingId(BobbleApp.getInstance().settings) ?: ""
    }

    override fun populateLocationV2Params(hashMap: HashMap<String, String>) {
        val context = BobbleApp.getInstance().applicationContext
        val locationData = LocationUtils.buildLocationData(context, false)
        // Each field uses the geo value unless it is null or blank, and then the geoip one; for
        // example, a blank geoLocationAdmin2 with geoipLocationAdmin2 "B" gives cityName "B".
        if (locationData != null) {
            // Prefer the geo location value, fall back to the geoip one when it is blank
            val city = if (locationData.geoLocationAdmin2.isNullOrBlank()) locationData.geoipLocationAdmin2
            else locationData.geoLocationAdmin2
            hashMap["cityName"] = city

            val region = if (locationData.geoLocationAdmin1.isNullOrBlank()) locationData.geoipLocationAdmin1
            else locationData.geoLocationAdmin1
            hashMap["regionName"] = region

            val country = if (locationData.geoLocationCountryCode.isNullOrBlank()) locationData.geoipLocationCountryCode
            else locationData.geoLocationCountryCode
            hashMap["countryCode"] = country
        }
    }

    override fun populateGPSCoordinates(hashMap: HashMap<String, String>) {
        val context = BobbleApp.getInstance().applicationContext
        // Unlike the other location calls this passes true, and it returns without adding
        // coordinates when nothing is built.
        val locationData = LocationUtils.buildLocationData(context, true) ?: return
        hashMap["latitude"] = locationData.latitude
        hashMap["longitude"] = locationData.longitude
    }

    override fun populateLimitAdTracking(hashMap: HashMap<String, String>) {
        val isLimited = BobbleApp.getInstance().settings.limitAdTracking().get()
        // The boolean setting is sent as "1" when limited and "0" otherwise.
        hashMap["limitAdTracking"] = if (isLimited) "1" else "0"
    }
}

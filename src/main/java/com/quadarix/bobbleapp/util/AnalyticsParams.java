package com.quadarix.bobbleapp.util;

import android.content.Context;
import android.os.Build;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.model.LocationData;
import com.quadarix.bobbleapp.prefs.AppPreferences;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.prefs.DeviceInfoPrefs;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public final class AnalyticsParams {

    /**
     * Adds device, app and location fields to params, replacing any existing values under the same
     * keys.
     */
    public static void putDeviceParams(Context context, HashMap<String, String> params) {
        AppPreferences2 appPreferences2 = BobbleApp.getInstance().getSettings();
        params.put("deviceType", "android");
        params.put("deviceId", appPreferences2.deviceId().get());
        params.put("appVersion", String.valueOf(appPreferences2.appVersion().get()));
        params.put("sdkVersion", Build.VERSION.RELEASE);
        params.put("deviceManufacturer", AppUtils.getDeviceManufacturer());
        params.put("deviceModel", AppUtils.getDeviceModel());
        params.put("deviceProduct", AppUtils.getDeviceProduct());
        params.put("deviceYearClass", AppUtils.getDeviceYearClass(context));
        params.put("deviceRootStatus", AppUtils.getDeviceRootStatus(context));
        params.put("deviceUserAgent", AppUtils.getUserAgent(context));
        params.put("networkBandwidth", String.valueOf(com.androidnetworking.AndroidNetworking.getCurrentBandwidth()));
        params.put("resolution", DeviceInfoPrefs.getInstance().getMobileDpiString());
        params.put("timezone", AppUtils.getTimezone());
        params.put("clientId", AppPreferences.getInstance().getAppClientId());
        // Passes fetchLatLng as false to buildLocationData. That method always returns a new
        // object, so this branch always runs.
        LocationData locationData = LocationUtils.buildLocationData(context, false);
        if (locationData != null) {
            params.put("countryCode", locationData.getCountryCode());
            params.put("geoLocationCountryCode", locationData.getGeoLocationCountryCode());
            params.put("geoLocationAdmin1", locationData.getGeoLocationAdmin1());
            params.put("geoLocationAdmin2", locationData.getGeoLocationAdmin2());
            params.put("geoipLocationCountryCode", locationData.getGeoipLocationCountryCode());
            params.put("geoipLocationAdmin1", locationData.getGeoipLocationAdmin1());
            params.put("geoipLocationAdmin2", locationData.getGeoipLocationAdmin2());
            params.put("latitude", locationData.getLatitude());
            params.put("longitude", locationData.getLongitude());
            params.put("locationAccuracy", locationData.getLocationAccuracy());
        }
    }

    /**
     * Request parameters: device identity, country and geo fields, and locale. No latitude or
     * longitude is included.
     */
    public static void putRequestParams(Context context, HashMap<String, String> params) {
        AppPreferences2 appPreferences2 = BobbleApp.getInstance().getSettings();
        params.put("deviceType", "android");
        params.put("deviceId", appPreferences2.deviceId().get());
        params.put("appVersion", String.valueOf(appPreferences2.appVersion().get()));
        params.put("sdkVersion", Build.VERSION.RELEASE);
        params.put("clientId", AppPreferences.getInstance().getAppClientId());

        // Same precedence as buildLocationData. If both codes are empty, no countryCode key is
        // added.
        if (!appPreferences2.countryCode().get().isEmpty()) {
            params.put("countryCode", appPreferences2.countryCode().get());
        } else if (!appPreferences2.fallbackCountryCode().get().isEmpty()) {
            params.put("countryCode", appPreferences2.fallbackCountryCode().get());
        }
        String encoding = "UTF-8";
        // Values are URL-encoded as UTF-8, and missing ones become empty strings.
        String geoLocationCountryCode = appPreferences2.geoLocationCountryCode().getOrDefault("");
        try {
            params.put("geoLocationCountryCode", URLEncoder.encode(geoLocationCountryCode, encoding));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String geoLocationAdmin1 = appPreferences2.geoLocationAdmin1().getOrDefault("");
        try {
            params.put("geoLocationAdmin1", URLEncoder.encode(geoLocationAdmin1, encoding));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String geoLocationAdmin2 = appPreferences2.geoLocationAdmin2().getOrDefault("");
        try {
            params.put("geoLocationAdmin2", URLEncoder.encode(geoLocationAdmin2, encoding));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String geoipLocationCountryCode = appPreferences2.geoipLocationCountryCode().getOrDefault("");
        try {
            params.put("geoipLocationCountryCode", URLEncoder.encode(geoipLocationCountryCode, encoding));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String geoipLocationAdmin1 = appPreferences2.geoipLocationAdmin1().getOrDefault("");
        try {
            params.put("geoipLocationAdmin1", URLEncoder.encode(geoipLocationAdmin1, encoding));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String geoipLocationAdmin2 = appPreferences2.geoipLocationAdmin2().getOrDefault("");
        try {
            params.put("geoipLocationAdmin2", URLEncoder.encode(geoipLocationAdmin2, encoding));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String language = BobbleApp.getInstance().getSettings().locale().get();
        params.put("locale", language);
        // Added last, so any common parameter replaces an earlier entry with the same key.
        params.putAll(AppConstants.getUtmParamsWithDefaults());
    }
}

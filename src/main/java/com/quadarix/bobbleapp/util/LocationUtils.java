package com.quadarix.bobbleapp.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.core.app.ActivityCompat;

import com.android.inputmethod.keyboard.clipboard.utill.LocationInterface;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsRequest;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.activities.others.DummyGPSEnableActivity;
import com.quadarix.bobbleapp.activities.others.DummyPermissionsActivity;
import com.quadarix.bobbleapp.executor.TaskExecutor;
import com.quadarix.bobbleapp.model.LocationData;
import com.quadarix.bobbleapp.prefs.ApiCallPrefs;
import com.quadarix.bobbleapp.prefs.AppPreferences;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.prefs.DeviceInfoPrefs;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers for last-known and live location, a pending-record buffer kept in settings, and
 * the permission and GPS prompts.
 */
public class LocationUtils {

    /**
     * Resolved once when the class loads, so AppPreferences must be usable before LocationUtils is
     * first touched.
     */
    public static final String dataDirectory = AppPreferences.getInstance().getPrivatePath(File.separator + "UDATA");

    public static io.reactivex.Single<List<Address>> getAddresses(double latitude, double longitude) {
        return io.reactivex.Single.fromCallable(() -> geocode(latitude, longitude));
    }

    /**
     * Asks for at most one address, with fields in English. Any exception gives an empty list
     * instead of failing the stream.
     */
    private static List geocode(double lat, double lng) {
        Context context = BobbleApp.getInstance().getApplicationContext();
        Geocoder gcd = new Geocoder(context, Locale.ENGLISH);
        List<Address> addresses = null;
        try {
            addresses = gcd.getFromLocation(lat, lng, 1);
        } catch (Exception e) {
            e.printStackTrace();
            addresses = new ArrayList<>();
        }
        return addresses != null ? addresses : new ArrayList<>();
    }

    /**
     * Caches the most precise last-known fix in settings and queues it as a pending record. It
     * does nothing when ShareUtils2.hasLocationPermission rejects the context or no provider has a
     * fix.
     */
    public static void fetchLastKnownLocation(final Context context) {
        AppPreferences2 settings = BobbleApp.getInstance().getSettings();
        if (ShareUtils2.hasLocationPermission(context, true)) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {

                List<String> providers = locationManager.getProviders(true);
                Location location = null;
                for (String provider : providers) {
                    // Stop scanning providers once neither fine nor coarse location reads as
                    // PERMISSION_GRANTED.
                    if ((androidx.core.app.ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                            && (androidx.core.app.ActivityCompat.checkSelfPermission(context, Manifest.permission
                            .ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                        break;
                    }
                    Location l = locationManager.getLastKnownLocation(provider);

                    if (l == null) {
                        continue;
                    }
                    // A smaller accuracy value is a tighter radius in metres, so a 12 m fix
                    // replaces a 40 m one.
                    if (location == null || l.getAccuracy() < location.getAccuracy()) {
                        location = l;
                    }
                }

                if (location != null) {
                    String latitude = String.valueOf(location.getLatitude());
                    String longitude = String.valueOf(location.getLongitude());
                    String locationAccuracy = String.valueOf(location.getAccuracy());
                    if (settings != null) {
                        settings.latitude().put(latitude);
                        settings.longitude().put(longitude);
                        settings.locationAccuracy().put(locationAccuracy);
                    }
                    saveLocationAsync(location);
                }
            }
        }
    }

    /**
     * Builds the location block from cached settings, refreshing latitude, longitude and accuracy
     * when allowed.
     */
    public static LocationData buildLocationData(final Context context, boolean fetchLatLng) {
        AppPreferences2 settings = BobbleApp.getInstance().getSettings();
        String encoding = "UTF-8";
        LocationData locationData = new LocationData();
        // countryCode wins over fallbackCountryCode. If both are empty the country code is left
        // unset.
        if (!settings.countryCode().get().isEmpty()) {
            locationData.setCountryCode(settings.countryCode().get());
        } else if (!settings.fallbackCountryCode().get().isEmpty()) {
            locationData.setCountryCode(settings.fallbackCountryCode().get());
        }
        // Each geo and geoip field is URL-encoded as UTF-8, so a value like "Tamil Nadu" is stored
        // as "Tamil+Nadu". A missing value encodes to an empty string.
        String geoLocationCountryCode = settings.geoLocationCountryCode().getOrDefault("");
        try {
            locationData.setGeoLocationCountryCode(URLEncoder.encode(geoLocationCountryCode, encoding));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String geoLocationAdmin1 = settings.geoLocationAdmin1().getOrDefault("");
        try {
            locationData.setGeoLocationAdmin1(URLEncoder.encode(geoLocationAdmin1, encoding));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String geoLocationAdmin2 = settings.geoLocationAdmin2().getOrDefault("");
        try {
            locationData.setGeoLocationAdmin2(URLEncoder.encode(geoLocationAdmin2, encoding));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String geoipLocationCountryCode = settings.geoipLocationCountryCode().getOrDefault("");
        try {
            locationData.setGeoipLocationCountryCode(URLEncoder.encode(geoipLocationCountryCode, encoding));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String geoipLocationAdmin1 = settings.geoipLocationAdmin1().getOrDefault("");
        try {
            locationData.setGeoipLocationAdmin1(URLEncoder.encode(geoipLocationAdmin1, encoding));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String geoipLocationAdmin2 = settings.geoipLocationAdmin2().getOrDefault("");
        try {
            locationData.setGeoipLocationAdmin2(URLEncoder.encode(geoipLocationAdmin2, encoding));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // With permission but no provider fix, latitude and longitude stay unset here and the
        // cached values are not used. Without permission, the cached values from settings are used
        // instead.
        if (ShareUtils2.hasLocationPermission(context, fetchLatLng)) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {

                List<String> providers = locationManager.getProviders(true);
                Location location = null;
                for (String provider : providers) {
                    if ((androidx.core.app.ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                            && (androidx.core.app.ActivityCompat.checkSelfPermission(context, Manifest.permission
                            .ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                        break;
                    }
                    Location l = locationManager.getLastKnownLocation(provider);

                    if (l == null) {
                        continue;
                    }
                    if (location == null || l.getAccuracy() < location.getAccuracy()) {
                        location = l;
                    }
                }

                if (location != null) {
                    String latitude = String.valueOf(location.getLatitude());
                    String longitude = String.valueOf(location.getLongitude());
                    String locationAccuracy = String.valueOf(location.getAccuracy());
                    locationData.setLatitude(latitude);
                    locationData.setLongitude(longitude);
                    locationData.setLocationAccuracy(locationAccuracy);
                    if (settings != null) {
                        settings.latitude().put(latitude);
                        settings.longitude().put(longitude);
                        settings.locationAccuracy().put(locationAccuracy);
                    }
                }
            }
        } else if (settings != null) {
            locationData.setLatitude(settings.latitude().get());
            locationData.setLongitude(settings.longitude().get());
            locationData.setLocationAccuracy(settings.locationAccuracy().get());
        }

        locationData.setLocationPermissionStatus(settings.locationPermissionStatus().getOrDefault(""));
        return locationData;
    }

    /**
     * Reports the first non-null fix in the result and queues it for saving. A null result or a
     * result with no usable fix reports "error".
     */
    public static void fetchLiveLocation(final LocationInterface callback) {
        try {
            Context context = BobbleApp.getInstance().getApplicationContext();
            // A missing context, or neither location permission granted, reports onError with an
            // empty message before any request is made.
            if (context == null || androidx.core.app.ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && androidx.core.app.ActivityCompat.checkSelfPermission(BobbleApp.getInstance()
                    .getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                callback.onError("");
            } else {
                final com.google.android.gms.location.FusedLocationProviderClient client = com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(context);
                LocationRequest locationRequest = new LocationRequest();
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                locationRequest.setInterval(5 * 1000L);
                locationRequest.setFastestInterval(50L);
                com.google.android.gms.location.LocationSettingsRequest.Builder locationSettingsBuilder = new com.google.android.gms.location.LocationSettingsRequest.Builder();
                locationSettingsBuilder.addLocationRequest(locationRequest);

                LocationSettingsRequest locationSettingRequest = locationSettingsBuilder.build();
                final com.google.android.gms.location.LocationCallback locationCallback = new com.google.android.gms.location.LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult locationResult) {
                        client.removeLocationUpdates(this);
                        if (locationResult == null) {
                            callback.onError("error");
                            return;
                        }
                        for (Location location : locationResult.getLocations()) {
                            if (location != null) {
                                //fetch important location values from here
                                callback.getLatLng(location);
                                saveLocationAsync(location);
                                return;
                            }
                        }
                        callback.onError("error");
                    }
                };
                // check location settings: when they are not met (location turned off) no fix comes,
                // so the request is dropped and onError gets the empty message, as without
                // permission.
                com.google.android.gms.location.LocationServices.getSettingsClient(context).checkLocationSettings(locationSettingRequest)
                        .addOnFailureListener(e -> {
                            client.removeLocationUpdates(locationCallback);
                            callback.onError("");
                        });
                /*request location*/
                client.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
            }
        } catch (Exception e) {
            // Failures while setting up the request are only logged, and the callback is never
            // invoked in that case.
            ShareUtils2.logException("Fetch_Live_loc", e);
        }


    }

    /**
     * Hands saveLocation to a task bound to TaskExecutor.getExecutor(), so the caller does not
     * wait on the settings write.
     */
    public static void saveLocationAsync(final Location location) {
        io.reactivex.Completable.fromRunnable((Runnable) () -> LocationUtils.saveLocation(location))
                .subscribeOn(io.reactivex.schedulers.Schedulers.from(TaskExecutor.getExecutor())).subscribe();
    }

    /**
     * Appends one record to the pending buffer and flushes the buffer once it holds 20 or more. It
     * returns quietly when the app or settings are not ready.
     */
    private static void saveLocation(Location location) {
        if (BobbleApp.getInstance() == null) {
            return;
        }

        AppPreferences2 settings = BobbleApp.getInstance().getSettings();
        if (settings == null) {
            return;
        }

        JSONObject locationObject = new JSONObject();
        try {
            locationObject.put("timestamp", System.currentTimeMillis());
            locationObject.put("latitude", String.valueOf(location.getLatitude()));
            locationObject.put("longitude", String.valueOf(location.getLongitude()));
            locationObject.put("locationAccuracy", String.valueOf(location.getAccuracy()));

            // The buffer is stored as comma-joined JSON objects without brackets, for example
            // "{...},{...}". It is wrapped in "[" and "]" before parsing.
            String locationClassifiedResponse = settings.pendingLocationRecords().get();
            if (locationClassifiedResponse.isEmpty()) {
                locationClassifiedResponse = locationObject.toString();
            } else {
                locationClassifiedResponse += "," + locationObject.toString();
            }
            // The new record is saved before the parse, so it stays in the buffer even if the
            // parse below throws.
            settings.pendingLocationRecords().put(locationClassifiedResponse);

            JSONArray jsonArray = new JSONArray("[" + BobbleApp.getInstance().getSettings().pendingLocationRecords()
                    .get() + "]");
            //write the records out once 20 have accumulated
            if (jsonArray.length() >= 20) {
                // If sync is disabled, upload leaves the buffer as is. Every later save then finds
                // 20 or more records and tries again.
                uploadLocationRecords(jsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the pending records, with device and advertising ids, as one file named by the
     * current time. It then empties the buffer. A null array means the stored buffer is read
     * instead.
     */
    public static void uploadLocationRecords(JSONArray jsonArray) {
        try {
            if (!ApiCallPrefs.getInstance().isUserDataSyncEnabled()) {
                return;
            }
            if (jsonArray == null) {
                jsonArray = new JSONArray("[" + BobbleApp.getInstance().getSettings().pendingLocationRecords()
                        .get() + "]");
            }
            File dataDir = new File(dataDirectory);
            if (!dataDir.exists()) {
                dataDir.mkdir();
            }
            String fileName = "file_" + System.currentTimeMillis();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("records", jsonArray);
                JSONObject meta = new JSONObject();
                meta.put("deviceId", DeviceInfoPrefs.getInstance().getDeviceId());
                meta.put("advertisingId", BobbleApp.getInstance().getSettings().advertisingId().getOrDefault("unknown"));
                jsonObject.put("meta", meta);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            com.quadarix.bobbleapp.workmanagersync.LogFileWriter.writeToFile(dataDirectory, fileName,
            jsonObject.toString());
            // The buffer is cleared only after the file write call returns.
            BobbleApp.getInstance().getSettings().pendingLocationRecords().put("");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the permission screen was launched. If do-not-ask-again is set, it opens
     * the app settings and returns false.
     */
    public static boolean requestLocationPermission(final Intent intent) {

        if (!BobbleApp.getInstance().getSettings().locationDoNotAskAgain().get()) {
            intent.setClass(BobbleApp.getInstance().getAppContext(), DummyPermissionsActivity.class);
            if (!BobbleApp.getInstance().isFeatureLoaded()) {
                // NEW_TASK is required to start an activity from the application context.
                // CLEAR_TASK is added only while the feature is not loaded.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra(AppConstants2.PERMISSION_EXTRA, new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
            BobbleApp.getInstance().getAppContext().startActivity(intent);
            return true;
        } else { //check does not ask again
            ShareUtils2.openAppSettings(BobbleApp.getInstance().getAppContext());
        }
        return false;
    }

    /**
     * Clears do-not-ask-again, so a later requestLocationPermission shows the prompt again instead
     * of opening settings.
     */
    public static void enableGps(final Intent intent) {
        //clear the do-not-ask-again flag
        BobbleApp.getInstance().getSettings().locationDoNotAskAgain().put(false);
        intent.setClass(BobbleApp.getInstance().getAppContext(), DummyGPSEnableActivity.class);
        if (!BobbleApp.getInstance().isFeatureLoaded()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        BobbleApp.getInstance().getAppContext().startActivity(intent);

    }
}

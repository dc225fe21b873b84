/*
 * Holds eleven location values as text, each with a getter and a setter. Every field starts as "",
 * so a getter called before its setter returns an empty string rather than null. Two sets of
 * country and area values sit side by side, the geoLocation ones and the geoipLocation ones, and
 * nothing in the class reconciles them. Latitude, longitude and accuracy are text too, so a number
 * has to be turned into a string before it is set.
 */
package com.quadarix.bobbleapp.model;

/**
 * Location details sent with analytics and ad requests; every value is text, empty when unknown, as it goes into request parameters.
 */
public class LocationData {

    /**
     * countryCode is a third country value, separate from both the geoLocation and the
     * geoipLocation ones below.
     */
    private String countryCode = "";
    private String geoLocationCountryCode = "";
    private String geoLocationAdmin1 = "";
    private String geoLocationAdmin2 = "";
    private String geoipLocationCountryCode = "";
    private String geoipLocationAdmin1 = "";
    private String geoipLocationAdmin2 = "";
    /**
     * Stored as text with no range or format check: a latitude of 12.97 is held as whatever string
     * is set, for example "12.97".
     */
    private String latitude = "";
    private String longitude = "";
    private String locationAccuracy = "";
    private String locationPermissionStatus = "";

    public String getCountryCode() {
        return countryCode;
    }

    /**
     * Each setter here stores its argument as given. Passing null replaces the empty default with
     * null, which the matching getter then returns.
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getGeoLocationCountryCode() {
        return geoLocationCountryCode;
    }

    public void setGeoLocationCountryCode(String geoLocationCountryCode) {
        this.geoLocationCountryCode = geoLocationCountryCode;
    }

    public String getGeoLocationAdmin1() {
        return geoLocationAdmin1;
    }

    public void setGeoLocationAdmin1(String geoLocationAdmin1) {
        this.geoLocationAdmin1 = geoLocationAdmin1;
    }

    public String getGeoLocationAdmin2() {
        return geoLocationAdmin2;
    }

    public void setGeoLocationAdmin2(String geoLocationAdmin2) {
        this.geoLocationAdmin2 = geoLocationAdmin2;
    }

    public String getGeoipLocationCountryCode() {
        return geoipLocationCountryCode;
    }

    public void setGeoipLocationCountryCode(String geoipLocationCountryCode) {
        this.geoipLocationCountryCode = geoipLocationCountryCode;
    }

    public String getGeoipLocationAdmin1() {
        return geoipLocationAdmin1;
    }

    public void setGeoipLocationAdmin1(String geoipLocationAdmin1) {
        this.geoipLocationAdmin1 = geoipLocationAdmin1;
    }

    public String getGeoipLocationAdmin2() {
        return geoipLocationAdmin2;
    }

    public void setGeoipLocationAdmin2(String geoipLocationAdmin2) {
        this.geoipLocationAdmin2 = geoipLocationAdmin2;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLocationAccuracy() {
        return locationAccuracy;
    }

    public void setLocationAccuracy(String locationAccuracy) {
        this.locationAccuracy = locationAccuracy;
    }

    public String getLocationPermissionStatus() {
        return locationPermissionStatus;
    }

    public void setLocationPermissionStatus(String locationPermissionStatus) {
        this.locationPermissionStatus = locationPermissionStatus;
    }
}

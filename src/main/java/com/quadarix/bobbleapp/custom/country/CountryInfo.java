package com.quadarix.bobbleapp.custom.country;

/** A country in the picker: its name and its dialling code without the plus. */
public class CountryInfo {

    private final String countryName;
    private final String countryCode;

    public CountryInfo(String countryName, String countryCode) {
        this.countryName = countryName;
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }
}

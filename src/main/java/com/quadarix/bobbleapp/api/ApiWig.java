package com.quadarix.bobbleapp.api;

/**
 * A sticker wig of the older head API, stored as a MaskRecord.
 */
public class ApiWig {

    private Long wigId;
    private String wigName;
    private String wigGender;
    private String wigType;
    private String wigInfo;

    public Long getWigId() {
        return wigId;
    }

    public String getWigName() {
        return wigName;
    }

    public String getWigGender() {
        return wigGender;
    }

    public String getWigType() {
        return wigType;
    }

    public String getWigInfo() {
        return wigInfo;
    }
}

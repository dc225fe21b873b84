/*
 * Holds a wig record as the API returns it, as a mutable bean with a getter and a setter for each
 * field. Setters store their argument as given, with no checks, so any field, including the Long
 * id, may be null.
 */
package com.quadarix.bobbleapp.api;

/**
 * A wig (hair) of the head API, version 2: the server's record, stored as a HeadRecord.
 */
public class ApiWigV2 {

    private Long wigId;
    private String wigName;
    private String wigGender;
    private String wigType;
    /**
     * The sub-type is kept alongside wigType as a separate value. Nothing here relates the two.
     */
    private String wigSubType;
    private String wigInfo;

    public Long getWigId() {
        return wigId;
    }

    public void setWigId(Long wigId) {
        this.wigId = wigId;
    }

    public String getWigName() {
        return wigName;
    }

    public void setWigName(String wigName) {
        this.wigName = wigName;
    }

    public String getWigGender() {
        return wigGender;
    }

    public void setWigGender(String wigGender) {
        this.wigGender = wigGender;
    }

    public String getWigType() {
        return wigType;
    }

    public void setWigType(String wigType) {
        this.wigType = wigType;
    }

    public String getWigSubType() {
        return wigSubType;
    }

    public void setWigSubType(String wigSubType) {
        this.wigSubType = wigSubType;
    }

    public String getWigInfo() {
        return wigInfo;
    }

    public void setWigInfo(String wigInfo) {
        this.wigInfo = wigInfo;
    }
}

/*
 * Holds one wig record, built either empty or from a server ApiWigV2 response. It keeps an id, a
 * type string, and two raw strings for its assets and images.
 */
package com.quadarix.bobbleapp.database;

import com.quadarix.bobbleapp.api.ApiWigV2;

public class HeadRecord {

    private Long id;
    private String type;
    private String assets;
    private String wigImages;

    public HeadRecord() {
    }

    /** The wig as the server sent it; its info holds the assets it is drawn from. */
    public HeadRecord(ApiWigV2 wig) {
        // wigImages is not filled from the response and stays null until setWigImages is called.
        this.id = wig.getWigId();
        this.type = wig.getWigType();
        this.assets = wig.getWigInfo();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAssets() {
        return assets;
    }

    public void setAssets(String assets) {
        this.assets = assets;
    }

    public String getWigImages() {
        return wigImages;
    }

    public void setWigImages(String wigImages) {
        this.wigImages = wigImages;
    }
}

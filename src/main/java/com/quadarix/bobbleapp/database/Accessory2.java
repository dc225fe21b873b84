/*
 * Holds an accessory's id, type, asset URLs and config, either filled through setters or copied
 * from an ApiAccessory, whose images become the asset URLs.
 */
package com.quadarix.bobbleapp.database;

import com.quadarix.bobbleapp.api.ApiAccessory;

public class Accessory2 {

    private Long id;
    private String type;
    private String assetUrls;
    private String config;

    public Accessory2() {
    }

    /** The accessory as the server sent it: its images are the assets it is drawn from. */
    public Accessory2(ApiAccessory accessory) {
        // Config isn't taken from the server object, so it stays null until setConfig is called.
        this.id = accessory.getAccessoryId();
        this.type = accessory.getAccessoryType();
        this.assetUrls = accessory.getAccessoryImages();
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

    public String getAssetUrls() {
        return assetUrls;
    }

    public void setAssetUrls(String assetUrls) {
        this.assetUrls = assetUrls;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }
}

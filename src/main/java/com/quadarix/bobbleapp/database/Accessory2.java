package com.quadarix.bobbleapp.database;

public class Accessory2 {

    private Long id;
    private String type;
    private String assetUrls;
    private String config;

    public Accessory2() {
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

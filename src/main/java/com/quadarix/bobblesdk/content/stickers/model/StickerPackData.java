/*
 * Holds a sticker pack's id, banner image URL and name as plain fields that Gson fills from the
 * JSON keys id, bannerImageURL and name, with a getter and setter for each and no other logic.
 */
package com.quadarix.bobblesdk.content.stickers.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StickerPackData {
    /**
     * Because id is a primitive int, it stays 0 when the JSON has no id key.
     */
    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("bannerImageURL")
    private String bannerImageURL;
    @Expose
    @SerializedName("name")
    private String name;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setBannerImageURL(String bannerImageURL) {
        this.bannerImageURL = bannerImageURL;
    }

    public String getBannerImageURL() {
        return bannerImageURL;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

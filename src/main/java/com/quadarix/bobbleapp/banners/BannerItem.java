/*
 * Holds one configured banner. Its identifier is mapped by BannerManager to a BannerType, and its
 * map from language code to image URL is read by BannerAdapter, which falls back to en.
 */
package com.quadarix.bobbleapp.banners;

import java.util.HashMap;

public class BannerItem {

    private String identifier;
    private HashMap<String, String> bannerUrls;
    private boolean enabled;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setBannerUrls(HashMap<String, String> bannerUrls) {
        this.bannerUrls = bannerUrls;
    }

    public HashMap<String, String> getBannerUrls() {
        return bannerUrls;
    }

}

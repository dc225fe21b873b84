/*
 * Holds settings for a login offer banner: enable flags for keyboard and app, a maximum count for
 * the app, and per-language maps of title, call-to-action text and banner URL.
 */
package com.quadarix.bobbleapp.banners;

import java.util.HashMap;

public class LoginOfferBanner {
    private boolean enableKB;
    private boolean enableApp;
    private int appMaxCount;
    private HashMap<String, String> title;
    private HashMap<String, String> ctaText;
    private HashMap<String, String> bannerURL;

    public boolean isEnableKB() {
        return enableKB;
    }

    public boolean isEnableApp() {
        return enableApp;
    }

    public int getAppMaxCount() {
        return appMaxCount;
    }

    public HashMap<String, String> getTitle() {
        return title;
    }

    public void setTitle(HashMap<String, String> title) {
        this.title = title;
    }

    public HashMap<String, String> getCtaText() {
        return ctaText;
    }

    public void setCtaText(HashMap<String, String> ctaText) {
        this.ctaText = ctaText;
    }

    /**
     * Each localized getter returns null when its map is absent. If the language key exists, its
     * value is returned even when that value is null; otherwise the en entry is returned. For
     * example, fr with only en present returns the en value.
     */
    public String getBannerURL(String language) {
        if (this.bannerURL == null) {
            return null;
        }

        if (this.bannerURL.containsKey(language)) {
            return this.bannerURL.get(language);
        } else {
            return this.bannerURL.get("en");
        }
    }

    public String getTitle(String language) {
        if (this.title == null) {
            return null;
        }

        if (this.title.containsKey(language)) {
            return this.title.get(language);
        } else {
            return this.title.get("en");
        }
    }

    public String getCtaText(String language) {
        if (this.ctaText == null) {
            return null;
        }

        if (this.ctaText.containsKey(language)) {
            return this.ctaText.get(language);
        } else {
            return this.ctaText.get("en");
        }
    }
}

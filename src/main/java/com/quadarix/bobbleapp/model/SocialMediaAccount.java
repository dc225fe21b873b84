package com.quadarix.bobbleapp.model;

/**
 * One of the app's social media pages shown on the home screens: its name, link and icon.
 */
public class SocialMediaAccount {

    private final String name;
    private final String URL;
    private final int resourceId;

    public SocialMediaAccount(String name, String URL, int resourceId) {
        this.name = name;
        this.URL = URL;
        this.resourceId = resourceId;
    }

    public String getName() {
        return name;
    }

    public String getURL() {
        return URL;
    }

    public int getResourceId() {
        return resourceId;
    }
}

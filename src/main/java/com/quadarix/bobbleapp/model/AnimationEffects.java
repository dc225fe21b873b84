package com.quadarix.bobbleapp.model;

/**
 * An animation effect of a theme: the URL it is fetched from and the local file once downloaded.
 */
public class AnimationEffects {

    private String url;
    private String localPath;

    public String getUrl() {
        return url;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}

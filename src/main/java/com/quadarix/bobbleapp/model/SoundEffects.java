package com.quadarix.bobbleapp.model;

/**
 * A key sound effect of a theme: the URL it is fetched from and the local file once downloaded.
 */
public class SoundEffects {

    private String url;
    private String localPath;

    public String getUrl() {
        return url;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}

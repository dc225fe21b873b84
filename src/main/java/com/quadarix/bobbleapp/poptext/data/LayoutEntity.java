/*
 * Holds one font row as plain mutable fields. Its alias pairs, such as getUrl and getFontUrl or
 * setLocalPath and setFontPath, read and write one shared field, so a value set under either name
 * reads back under both.
 */
package com.quadarix.bobbleapp.poptext.data;

import java.util.Objects;

/**
 * A pop text font (and its optional background image) as downloaded: a row of the PopTextFont
 * table. Two entities are equal when they name the same font URL, which the table keeps unique.
 */
public class LayoutEntity {

    private long id;
    /**
     * url, name and localPath start as "", so an unfilled entity returns empty text instead of
     * null; the two background fields and supportedLanguages start as null.
     */
    private String url = "";
    private String name = "";
    private String localPath = "";
    private String backgroundImagePath;
    private String backgroundImageUrl;
    private String supportedLanguages;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFontUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFileName(String fileName) {
        this.name = fileName;
    }

    public String getFontFileName() {
        return name;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getFontPath() {
        return localPath;
    }

    public void setFontPath(String fontPath) {
        this.localPath = fontPath;
    }

    public String getBackgroundImagePath() {
        return backgroundImagePath;
    }

    public void setBackgroundImagePath(String backgroundImagePath) {
        this.backgroundImagePath = backgroundImagePath;
    }

    public void setBackgroundPath(String backgroundPath) {
        this.backgroundImagePath = backgroundPath;
    }

    public String getBackgroundImageUrl() {
        return backgroundImageUrl;
    }

    public void setBackgroundImageUrl(String backgroundImageUrl) {
        this.backgroundImageUrl = backgroundImageUrl;
    }

    public String getBackgroundUrl() {
        return backgroundImageUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundImageUrl = backgroundUrl;
    }

    public String getSupportedLanguages() {
        return supportedLanguages;
    }

    public void setSupportedLanguages(String supportedLanguages) {
        this.supportedLanguages = supportedLanguages;
    }

    @Override
    public boolean equals(Object o) {
        // Only url counts; id, name and paths are ignored. Two rows with the same URL but
        // different ids are equal, and so are two entities whose URLs are both null. Because the
        // check uses instanceof, a subclass instance can equal a plain one.
        return o instanceof LayoutEntity && Objects.equals(url, ((LayoutEntity) o).url);
    }

    @Override
    public int hashCode() {
        // Hashes only the url field, so equal entities share a hash; a null url hashes to 0.
        return Objects.hashCode(url);
    }
}

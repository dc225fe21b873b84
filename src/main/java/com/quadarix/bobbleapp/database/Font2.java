/*
 * Holds one row of the FONT table, which FontDao reads and writes field by field through these
 * getters and setters. The ApiFont constructor builds a new, not yet stored entry from a server
 * response, with needsDownload set so the font is still to be fetched. The nine-argument
 * constructor fills every column except isDeleted, which then stays false.
 */
package com.quadarix.bobbleapp.database;

import com.quadarix.bobbleapp.api.ApiFont;
import java.util.Date;

public class Font2 {

    /**
     * Null until the row is inserted; after that FontDao stores the row id here.
     */
    private Long id;
    private String name;
    private String url;
    private String fileName;
    private String localPath;
    private String fontUrl;
    /**
     * Stored by FontDao as milliseconds since the epoch; null means no time was recorded.
     */
    private Date modifiedAt;
    private boolean downloading;
    private boolean needsDownload;
    private boolean isDeleted;

    public Font2() {
    }

    public Font2(Long id, String name, String url, String fileName, String localPath, String fontUrl, Date modifiedAt, boolean downloading, boolean needsDownload) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.fileName = fileName;
        this.localPath = localPath;
        this.fontUrl = fontUrl;
        this.modifiedAt = modifiedAt;
        this.downloading = downloading;
        this.needsDownload = needsDownload;
    }

    /** The font as the server sent it, not yet on the device. */
    public Font2(ApiFont font) {
        // url and fontUrl both take the same server URL here. localPath and modifiedAt stay null
        // and downloading stays false until set later.
        this.id = font.getFontId();
        this.name = font.getFontName();
        this.url = font.getFontURL();
        this.fontUrl = font.getFontURL();
        this.fileName = font.getFontFileName();
        this.needsDownload = true;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getFontUrl() {
        return fontUrl;
    }

    public void setFontUrl(String fontUrl) {
        this.fontUrl = fontUrl;
    }

    public Date getModifiedAt() {
        return modifiedAt;
    }

    public void setModifiedAt(Date modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public boolean needsDownload() {
        return needsDownload;
    }

    public void setNeedsDownload(boolean needsDownload) {
        this.needsDownload = needsDownload;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }
}

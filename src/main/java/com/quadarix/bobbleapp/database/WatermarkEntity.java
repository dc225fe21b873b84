/*
 * Holds one saved watermark image, with its key, local file path and a package name string, read
 * and written by WaterMarkDao.
 */
package com.quadarix.bobbleapp.database;

public class WatermarkEntity {

    private String key;
    private String localPath;
    private String packageName;

    /**
     * No-argument form that WaterMarkDao.readEntity creates before setting each field.
     */
    public WatermarkEntity() {
    }

    /** Keyed by the watermark's url; the local path is where its image was saved. */
    public WatermarkEntity(String key, String localPath) {
        this.key = key;
        this.localPath = localPath;
    }

    /**
     * Returns the same localPath that getLocalPath returns.
     */
    public String getPath() {
        return localPath;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}

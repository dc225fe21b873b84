/*
 * Holds one animation pack's data for BobbleAnimationPackDao: name, icon path and URL, ordering
 * fields, creation date, and flags such as downloaded, headless, available and new. The DAO builds
 * a pack with the no-arg constructor and fills every field through the setters. The server
 * constructor copies only the id, name and icon URL from a BobbleAnimationPackStore, and marks the
 * pack downloaded at the current time. Fields and setters are plain and do no checks, so any
 * combination of values can be stored.
 */
package com.quadarix.bobbleapp.database;

import android.content.Context;
import com.quadarix.bobbleapp.api.BobbleAnimationPackStore;
import java.util.Date;

public class AnimationPack {

    private Long id;
    private String name;
    private String iconPath;
    private String iconUrl;
    private String description;
    /**
     * sortIndex and position are boxed, so they can be null, and the DAO then writes NULL for
     * them.
     */
    private Integer sortIndex;
    private Integer position;
    /**
     * The DAO stores this as epoch milliseconds and reads it back as a new Date.
     */
    private Date createdAt;
    /**
     * Primitive flags default to false and are always written as 0 or 1, never as NULL.
     */
    private boolean downloaded;
    private String packType;
    private boolean headless;
    private String gender;
    private String bobbleAnimationPackOrder;
    private boolean available;
    private String bobbleAnimationPackType;
    private String status;
    /**
     * Persisted in the LOCAL_IMAGE column, not in one named LOCAL_PATH, so SQL written by hand
     * must use that name.
     */
    private String localPath;
    /** Shows the red dot on the pack's tab until the pack is opened. */
    private boolean isNew;

    public AnimationPack() {
    }

    /**
     * Fields absent from this parameter list (bobbleAnimationPackType, status, localPath and
     * isNew) keep their defaults of null or false.
     */
    public AnimationPack(Long id, String name, String iconPath, String iconUrl, String description, Integer sortIndex, Integer position, Date createdAt, boolean downloaded, String packType, boolean headless, String gender, String bobbleAnimationPackOrder, boolean available) {
        this.id = id;
        this.name = name;
        this.iconPath = iconPath;
        this.iconUrl = iconUrl;
        this.description = description;
        this.sortIndex = sortIndex;
        this.position = position;
        this.createdAt = createdAt;
        this.downloaded = downloaded;
        this.packType = packType;
        this.headless = headless;
        this.gender = gender;
        this.bobbleAnimationPackOrder = bobbleAnimationPackOrder;
        this.available = available;
    }

    /** The pack as the server sent it, downloaded now. */
    public AnimationPack(Context context, BobbleAnimationPackStore pack) {
        // Every other field keeps its default, and every flag except downloaded is false. The pack
        // therefore counts as supporting heads, not available and not new.
        this.id = pack.getBobbleAnimationPackId();
        this.name = pack.getBobbleAnimationPackName();
        this.iconUrl = pack.getBobbleAnimationPackIconImage();
        // The date is the moment this object is built, not a time taken from the server.
        this.createdAt = new Date();
        this.downloaded = true;
    }

    /**
     * Writes the same field as setCreatedAt.
     */
    public void setDate(Date date) {
        this.createdAt = date;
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

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(Integer sortIndex) {
        this.sortIndex = sortIndex;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public String getPackType() {
        return packType;
    }

    public void setPackType(String packType) {
        this.packType = packType;
    }

    public boolean isHeadless() {
        return headless;
    }

    public void setHeadless(boolean headless) {
        this.headless = headless;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBobbleAnimationPackOrder() {
        return bobbleAnimationPackOrder;
    }

    public void setBobbleAnimationPackOrder(String bobbleAnimationPackOrder) {
        this.bobbleAnimationPackOrder = bobbleAnimationPackOrder;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public String getBobbleAnimationPackType() {
        return bobbleAnimationPackType;
    }

    public void setBobbleAnimationPackType(String bobbleAnimationPackType) {
        this.bobbleAnimationPackType = bobbleAnimationPackType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        // The setter drops the "is" prefix; the DAO calls it when it reads the IS_NEW column.
        this.isNew = isNew;
    }

    /** A pack's GIFs carry the user's head unless the pack is headless. */
    public boolean supportsHeads() {
        // Derived from headless alone, so it is true for a pack whose headless flag was never set.
        return !headless;
    }
}

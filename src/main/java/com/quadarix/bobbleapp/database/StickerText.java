/*
 * Holds one row of the STICKER_TEXT table as a mutable bean. StickerTextDao fills it through the
 * setters when reading a cursor and reads it through the getters when binding statements. Each
 * accessor only stores or returns its field.
 */
package com.quadarix.bobbleapp.database;

import java.util.Date;

public class StickerText {

    /**
     * Null until inserted; StickerTextDao then sets it to the new row id.
     */
    private Long id;
    private Long serverId;
    private String name;
    private String imageUrl;
    /**
     * Persisted in column LOCAL_IMAGE.
     */
    private String imagePath;
    /**
     * hidden and isDeleted are primitives that default to false and are always stored as 1 or 0.
     */
    private boolean hidden;
    /**
     * The three Date fields follow column order: updatedAt, serverUpdatedAt, then createdAt. Each
     * is stored as milliseconds.
     */
    private Date updatedAt;
    private Date serverUpdatedAt;
    private Date createdAt;
    private boolean isDeleted;

    public StickerText() {
    }

    /**
     * Parameters follow column order 0 to 9; the three adjacent Date arguments compile in any
     * order, so keep them in place.
     */
    public StickerText(Long id, Long serverId, String name, String imageUrl, String imagePath, boolean hidden, Date updatedAt, Date serverUpdatedAt, Date createdAt, boolean isDeleted) {
        this.id = id;
        this.serverId = serverId;
        this.name = name;
        this.imageUrl = imageUrl;
        this.imagePath = imagePath;
        this.hidden = hidden;
        this.updatedAt = updatedAt;
        this.serverUpdatedAt = serverUpdatedAt;
        this.createdAt = createdAt;
        this.isDeleted = isDeleted;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getServerId() {
        return serverId;
    }

    public void setServerId(Long serverId) {
        this.serverId = serverId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Date getServerUpdatedAt() {
        return serverUpdatedAt;
    }

    public void setServerUpdatedAt(Date serverUpdatedAt) {
        this.serverUpdatedAt = serverUpdatedAt;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    /**
     * Named setDeleted, not setIsDeleted; the DAO calls it under this name.
     */
    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }
}

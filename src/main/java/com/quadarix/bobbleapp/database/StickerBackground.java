/*
 * Holds one row of the STICKER_BACKGROUND table in memory. StickerBackgroundDao creates instances
 * with the no-argument constructor and fills them through the setters when reading a cursor. It
 * reads the getters when binding insert or update statements. Boxed and String fields may be null
 * and map to nullable columns, while the boolean fields map to NOT NULL columns.
 */
package com.quadarix.bobbleapp.database;

import java.util.Date;

public class StickerBackground {

    /**
     * Row key. It stays null until the DAO writes back the inserted row id, and the DAO treats a
     * null id as a row not yet stored.
     */
    private Long id;
    private Long serverId;
    private String name;
    private String imageUrl;
    private String imagePath;
    /**
     * Primitive booleans cannot be null, so a fresh instance starts with every flag false, and the
     * DAO always writes each flag as 1 or 0.
     */
    private boolean hidden;
    private boolean showInNew;
    private Integer priority;
    private boolean locked;
    /**
     * Dates are persisted by the DAO as epoch milliseconds, and a null date becomes a NULL column.
     */
    private Date updatedAt;
    private Date serverUpdatedAt;
    private Date createdAt;
    private boolean isDeleted;

    public StickerBackground() {
    }

    /**
     * Parameter order matches the ordinals 0 to 12 in StickerBackgroundDao.Properties, so any call
     * can be checked against that list.
     */
    public StickerBackground(Long id, Long serverId, String name, String imageUrl, String imagePath, boolean hidden, boolean showInNew, Integer priority, boolean locked, Date updatedAt, Date serverUpdatedAt, Date createdAt, boolean isDeleted) {
        this.id = id;
        this.serverId = serverId;
        this.name = name;
        this.imageUrl = imageUrl;
        this.imagePath = imagePath;
        this.hidden = hidden;
        this.showInNew = showInNew;
        this.priority = priority;
        this.locked = locked;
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

    public boolean isShowInNew() {
        return showInNew;
    }

    public void setShowInNew(boolean showInNew) {
        this.showInNew = showInNew;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Stores the given Date reference itself, so later changes to that Date object also change
     * this entity's timestamp.
     */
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

    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }
}

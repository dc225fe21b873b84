/*
 * Holds one row of the TEMPLATE table as TemplateDao maps it. Optional columns use nullable
 * wrapper fields, and the six NOT NULL flag columns use primitive booleans. TemplateDao.readEntity
 * fills the fields through the setters and bindValues writes them through the getters. Adding a
 * field therefore means adding accessors here and a Property, column, bind step and read step in
 * TemplateDao, all in matching order.
 */
package com.quadarix.bobbleapp.database;

import java.util.Date;

public class Template {

    /**
     * Null until TemplateDao inserts the entity, then the generated _id row id; a null id makes
     * the DAO bind NULL so SQLite assigns a new key.
     */
    private Long id;
    /**
     * Separate from id: it is stored in its own nullable TEMPLATE_ID column and is never used as
     * the table key.
     */
    private Long templateId;
    private Long serverId;
    private Long storyId;
    private String type;
    private String category;
    private String text;
    private String caption;
    private String shareText;
    private String shareTextLanguage;
    private String imageUrl;
    private String imageLocalPath;
    private String image;
    private String imagePath;
    private String localImage;
    private String localPath;
    private String previewUrl;
    private String backgroundUrl;
    private String watermarkId;
    private String watermarkUrl;
    private String cacheKey;
    /**
     * Wrapper types, so an unset order stays null and maps to a NULL column rather than 0.
     */
    private Integer sortOrder;
    private Integer comicOrder;
    /**
     * Primitives, so each flag defaults to false on a new object and is always written as 0 or 1.
     */
    private boolean enabled;
    private boolean hidden;
    private boolean deleted;
    /**
     * One field behind two getters, getIsDownloaded and isDownloaded, and two setters,
     * setIsDownloaded and setDownloaded; TemplateDao writes it through isDownloaded and fills it
     * through setDownloaded.
     */
    private boolean isDownloaded;
    private boolean rendered;
    private boolean downloadImage;
    /**
     * Persisted as epoch milliseconds, so the Date round-trips to the millisecond.
     */
    private Date updatedAt;
    private String syncStatus;
    /** The user whose comic this is; its share text is sent only for that user. */
    private String userId;

    public Template() {
    }

    /**
     * Returns the same value as isDownloaded.
     */
    public boolean getIsDownloaded() {
        return isDownloaded;
    }

    /**
     * Writes the same field as setDownloaded, so a call through either setter has the same effect.
     */
    public void setIsDownloaded(boolean isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    /**
     * This is the setter TemplateDao.readEntity uses when loading the IS_DOWNLOADED column.
     */
    public void setDownloaded(boolean downloaded) {
        this.isDownloaded = downloaded;
    }

    public Long getId() {
        return id;
    }

    /**
     * TemplateDao calls this after an insert with the new row id, replacing whatever was set
     * before.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public Long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    public Long getServerId() {
        return serverId;
    }

    public void setServerId(Long serverId) {
        this.serverId = serverId;
    }

    public Long getStoryId() {
        return storyId;
    }

    public void setStoryId(Long storyId) {
        this.storyId = storyId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public String getShareTextLanguage() {
        return shareTextLanguage;
    }

    public void setShareTextLanguage(String shareTextLanguage) {
        this.shareTextLanguage = shareTextLanguage;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageLocalPath() {
        return imageLocalPath;
    }

    public void setImageLocalPath(String imageLocalPath) {
        this.imageLocalPath = imageLocalPath;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getLocalImage() {
        return localImage;
    }

    public void setLocalImage(String localImage) {
        this.localImage = localImage;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public String getWatermarkId() {
        return watermarkId;
    }

    public void setWatermarkId(String watermarkId) {
        this.watermarkId = watermarkId;
    }

    public String getWatermarkUrl() {
        return watermarkUrl;
    }

    public void setWatermarkUrl(String watermarkUrl) {
        this.watermarkUrl = watermarkUrl;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    /**
     * Null means no order is set, and TemplateDao then leaves SORT_ORDER NULL.
     */
    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public Integer getComicOrder() {
        return comicOrder;
    }

    public void setComicOrder(Integer comicOrder) {
        this.comicOrder = comicOrder;
    }

    /**
     * Written to ENABLED as 1 when true and 0 when false, and read back as true for any nonzero
     * value.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * TemplateDao.bindValues uses this getter to write IS_DOWNLOADED as 1 or 0.
     */
    public boolean isDownloaded() {
        return isDownloaded;
    }

    public boolean isRendered() {
        return rendered;
    }

    public void setRendered(boolean rendered) {
        this.rendered = rendered;
    }

    public boolean isDownloadImage() {
        return downloadImage;
    }

    public void setDownloadImage(boolean downloadImage) {
        this.downloadImage = downloadImage;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    /**
     * A null Date is stored as NULL, and any other Date is stored by its getTime value.
     */
    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getSyncStatus() {
        return syncStatus;
    }

    /**
     * Stored as nullable SYNC_STATUS text with no check on its value here.
     */
    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

/*
 * Holds one row of the STICKER_CATEGORY table in memory. StickerCategoryDao builds instances with
 * the no-argument constructor plus the setters when reading cursors, and reads the getters when
 * binding statements. Boxed and String fields may be null and correspond to nullable columns. The
 * seven boolean flags correspond to NOT NULL columns and start false. Each accessor only reads or
 * writes its own field, and no field is checked against or derived from another.
 */
package com.quadarix.bobbleapp.database;

import java.util.Date;

public class StickerCategory {

    /**
     * Row key. It stays null until the DAO writes back the inserted row id, and the DAO takes a
     * null id to mean no row exists yet.
     */
    private Long id;
    private String name;
    private Integer priority;
    private String iconUrl;
    /**
     * The DAO keeps this field in the column LOCAL_IMAGE rather than in a column named after the
     * field.
     */
    private String iconPath;
    private String selectedIconUrl;
    private String selectedIconPath;
    /**
     * The DAO persists dates as epoch milliseconds, and the field holds the caller's Date object
     * itself.
     */
    private Date createdAt;
    private boolean hidden;
    private boolean isDeleted;
    private boolean showInNew;
    /**
     * Boxed Long and Integer fields such as this one map to nullable columns, so null is a stored
     * value distinct from 0.
     */
    private Long serverSyncId;
    private String syncStatus;
    private boolean enabled;
    private Integer state;
    private Integer count;
    private Date updatedAt;
    private String bannerImagePath;
    private boolean downloaded;
    private String shareUrl;
    /**
     * sortOrder and priority are independent nullable Integers, and nothing in this class keeps
     * them consistent with each other.
     */
    private Integer sortOrder;
    private Integer usage;
    private String stickerType;
    private boolean locked;
    private String orderBy;
    private boolean headless;

    /**
     * Leaves every reference field null and every flag false. The DAO uses this form and then sets
     * each column through the setters.
     */
    public StickerCategory() {
    }

    /**
     * Parameters follow the ordinals 0 to 25 of StickerCategoryDao.Properties. With 26 arguments
     * of repeating types, swapping two Strings or two Integers still compiles, so check each call
     * against that list.
     */
    public StickerCategory(Long id, String name, Integer priority, String iconUrl, String iconPath, String selectedIconUrl, String selectedIconPath, Date createdAt, boolean hidden, boolean isDeleted, boolean showInNew, Long serverSyncId, String syncStatus, boolean enabled, Integer state, Integer count, Date updatedAt, String bannerImagePath, boolean downloaded, String shareUrl, Integer sortOrder, Integer usage, String stickerType, boolean locked, String orderBy, boolean headless) {
        this.id = id;
        this.name = name;
        this.priority = priority;
        this.iconUrl = iconUrl;
        this.iconPath = iconPath;
        this.selectedIconUrl = selectedIconUrl;
        this.selectedIconPath = selectedIconPath;
        this.createdAt = createdAt;
        this.hidden = hidden;
        this.isDeleted = isDeleted;
        this.showInNew = showInNew;
        this.serverSyncId = serverSyncId;
        this.syncStatus = syncStatus;
        this.enabled = enabled;
        this.state = state;
        this.count = count;
        this.updatedAt = updatedAt;
        this.bannerImagePath = bannerImagePath;
        this.downloaded = downloaded;
        this.shareUrl = shareUrl;
        this.sortOrder = sortOrder;
        this.usage = usage;
        this.stickerType = stickerType;
        this.locked = locked;
        this.orderBy = orderBy;
        this.headless = headless;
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

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getSelectedIconUrl() {
        return selectedIconUrl;
    }

    public void setSelectedIconUrl(String selectedIconUrl) {
        this.selectedIconUrl = selectedIconUrl;
    }

    public String getSelectedIconPath() {
        return selectedIconPath;
    }

    public void setSelectedIconPath(String selectedIconPath) {
        this.selectedIconPath = selectedIconPath;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    /**
     * Stores the caller's Date reference, so mutating that Date afterwards also changes this
     * entity.
     */
    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    /**
     * The field isDeleted is read through isDeleted() and written through setDeleted, and the DAO
     * calls these names.
     */
    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public boolean isShowInNew() {
        return showInNew;
    }

    public void setShowInNew(boolean showInNew) {
        this.showInNew = showInNew;
    }

    public Long getServerSyncId() {
        return serverSyncId;
    }

    public void setServerSyncId(Long serverSyncId) {
        this.serverSyncId = serverSyncId;
    }

    public String getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getBannerImagePath() {
        return bannerImagePath;
    }

    public void setBannerImagePath(String bannerImagePath) {
        this.bannerImagePath = bannerImagePath;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public Integer getUsage() {
        return usage;
    }

    public void setUsage(Integer usage) {
        this.usage = usage;
    }

    public String getStickerType() {
        return stickerType;
    }

    public void setStickerType(String stickerType) {
        this.stickerType = stickerType;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public boolean isHeadless() {
        return headless;
    }

    public void setHeadless(boolean headless) {
        this.headless = headless;
    }
}

/*
 * Records a downloaded sticker pack by copying its display fields, head flags and sku from a
 * StickerPack, and adds local state of its own: when the record was made, whether and when it was
 * visited, whether it was auto-downloaded, and the two delete flags. The no-argument constructor
 * leaves every field except timestamp at its default, so ids may be null. The pack constructor
 * fills the fields from the pack and works out allowUserDelete. All fields are plain mutable state
 * with matching getters and setters, and several are also public.
 */
package com.quadarix.bobblesdk.content.stickers.model;

import com.quadarix.bobblesdk.content.stickers.model.stickerPackModel.StickerPack;

public class StickerPackDownloadModel {

    /**
     * This is a field initializer, so both constructors set it to the creation time in
     * milliseconds since the epoch; setTimestamp can overwrite it later.
     */
    public long timestamp = System.currentTimeMillis();
    /**
     * Stays 0 until setTimeStampVisited is called.
     */
    private long timeStampVisited = 0;

    public Integer ids;
    private String iconUri;
    private String name;
    private String description;
    private String bannerUrl;
    private boolean isVisited;
    private boolean isAutoDownloaded;
    public boolean isHeadSupported;
    public boolean requireUserHead;
    public String sku;
    private boolean allowUserDelete;
    private boolean isDeletedByUser;

    public StickerPackDownloadModel() {
    }

    /**
     * pack must be non-null. Each value is read from it once here, so reassigning the pack's
     * fields later does not change this record.
     */
    public StickerPackDownloadModel(StickerPack pack,boolean isAutoDownloaded) {
        this.ids = pack.getId();
        this.iconUri = pack.getIconUri();
        this.description = pack.getDescription();
        this.bannerUrl = pack.getBannerUri();
        this.name = pack.getName();
        this.requireUserHead = pack.requireUserHead();
        this.isHeadSupported = pack.isHeadSupported();
        this.isAutoDownloaded = isAutoDownloaded;
        this.sku = pack.getSku();
        // Without an explicit flag, only packs the user downloaded may be deleted
        if (pack.isAllowUserDelete() != null) {
            // isAllowUserDelete returns a Boolean, and the null check above keeps this unboxing
            // from throwing.
            this.allowUserDelete = pack.isAllowUserDelete();
        } else {
            this.allowUserDelete = !isAutoDownloaded;
        }
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimeStampVisited() {
        return timeStampVisited;
    }

    public void setTimeStampVisited(long timeStampVisited) {
        this.timeStampVisited = timeStampVisited;
    }

    public void setIsAutoDownloaded(boolean isAutoDownloaded) {
        this.isAutoDownloaded = isAutoDownloaded;
    }
    public boolean getIsAutoDownloaded() {
       return isAutoDownloaded;
    }
    public Integer getIds() {
        return ids;
    }

    public void setIds(Integer ids) {
        this.ids = ids;
    }

    public String getIconUri() {
        return iconUri;
    }

    public void setIconUri(String iconUri) {
        this.iconUri = iconUri;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public boolean isVisited() {
        return isVisited;
    }

    /**
     * Only the flag changes here; timeStampVisited has to be set separately through its own
     * setter.
     */
    public void setVisited(boolean visited) {
        isVisited = visited;
    }

    public boolean isHeadSupported() {
        return isHeadSupported;
    }

    public boolean isRequireUserHead() {
        return requireUserHead;
    }

    public void setHeadSupported(boolean headSupported) {
        isHeadSupported = headSupported;
    }

    public void setRequireUserHead(boolean requireUserHead) {
        this.requireUserHead = requireUserHead;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public boolean isAllowUserDelete() {
        return allowUserDelete;
    }

    public void setAllowUserDelete(boolean allowUserDelete) {
        this.allowUserDelete = allowUserDelete;
    }

    public boolean isDeletedByUser() {
        return isDeletedByUser;
    }

    public void setDeletedByUser(boolean deletedByUser) {
        isDeletedByUser = deletedByUser;
    }
}

/*
 * Holds the settings for a custom head in a sticker, all read from JSON by Gson. These are the
 * original canvas height and width, a head type, a Position, two string-to-string color maps, and
 * expression, wig and accessory ids. The copy constructor gives the copy its own Position but
 * shares the rest with the source. generateCacheKey feeds part of the fields into a
 * CacheKeyBuilder in a fixed order.
 */
package com.quadarix.bobblesdk.content.stickers.model.stickerPackModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.quadarix.bobblesdk.content.stickers.cache.CacheKeyBuilder;
import com.quadarix.bobblesdk.content.stickers.cache.CacheKeyable;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class CustomHeadDetails implements CacheKeyable {

    @Expose
    @SerializedName("originalHeight")
    private Integer originalHeight;
    @Expose
    @SerializedName("originalWidth")
    private Integer originalWidth;
    @Expose
    @SerializedName("headType")
    private Integer headType;
    @Expose
    @SerializedName("position")
    private Position position;
    /**
     * LinkedHashMap keeps the entries in the order Gson read them from JSON, so iterating either
     * map gives a stable order.
     */
    @Expose
    @SerializedName("maskImageReplacementColors")
    private LinkedHashMap<String, String> maskImageReplacementColors;
    @Expose
    @SerializedName("maskImageTemplateColors")
    private LinkedHashMap<String, String> maskImageTemplateColors;
    /**
     * Gson builds the object through the no-argument constructor, so expressionId and wigId stay
     * -1 when the JSON omits them or when the object is created directly.
     */
    @Expose
    @SerializedName("expressionId")
    private int expressionId = -1;
    @Expose
    @SerializedName("wigId")
    private int wigId = -1;
    @Expose
    @SerializedName("accessoryIds")
    private List<Integer> accessoryIds;

    public CustomHeadDetails() {
    }

    /**
     * customHeadDetails must be non-null. Only position gets a new object built from the source's
     * Position. The two color maps and the accessory id list are the same instances as in the
     * source, so changing their contents shows up in both objects.
     */
    public CustomHeadDetails(CustomHeadDetails customHeadDetails) {
        this.originalHeight = customHeadDetails.originalHeight;
        this.originalWidth = customHeadDetails.originalWidth;
        this.headType = customHeadDetails.headType;
        this.position = new Position(customHeadDetails.position);
        this.maskImageReplacementColors = customHeadDetails.maskImageReplacementColors;
        this.maskImageTemplateColors = customHeadDetails.maskImageTemplateColors;
        this.expressionId = customHeadDetails.expressionId;
        this.wigId = customHeadDetails.wigId;
        this.accessoryIds = customHeadDetails.accessoryIds;
    }

    public Integer getOriginalHeight() {
        return originalHeight;
    }

    public void setOriginalHeight(Integer originalHeight) {
        this.originalHeight = originalHeight;
    }

    public Integer getOriginalWidth() {
        return originalWidth;
    }

    public void setOriginalWidth(Integer originalWidth) {
        this.originalWidth = originalWidth;
    }

    /**
     * The return type is HashMap, but the object returned is the LinkedHashMap held here, so
     * callers still iterate in insertion order.
     */
    public HashMap<String, String> getMaskImageReplacementColors() {
        return maskImageReplacementColors;
    }

    public void setMaskImageReplacementColors(LinkedHashMap<String, String> maskImageReplacementColors) {
        this.maskImageReplacementColors = maskImageReplacementColors;
    }

    public HashMap<String, String> getMaskImageTemplateColors() {
        return maskImageTemplateColors;
    }

    public void setMaskImageTemplateColors(LinkedHashMap<String, String> maskImageTemplateColors) {
        this.maskImageTemplateColors = maskImageTemplateColors;
    }

    public Position getPosition() {
        return position;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    public Integer getHeadType() {
        return headType;
    }

    public void setHeadType(Integer headType) {
        this.headType = headType;
    }

    public int getExpressionId() {
        return expressionId;
    }

    public void setExpressionId(int expressionId) {
        this.expressionId = expressionId;
    }

    public int getWigId() {
        return wigId;
    }

    public void setWigId(int wigId) {
        this.wigId = wigId;
    }

    public List<Integer> getAccessoryIds() {
        return accessoryIds;
    }

    public void setAccessoryIds(List<Integer> accessoryIds) {
        this.accessoryIds = accessoryIds;
    }

    /**
     * Appends originalHeight, originalWidth, headType, position, then the replacement map and the
     * template map, in that order. expressionId, wigId and accessoryIds are not fed into the
     * builder.
     */
    @Override
    public void generateCacheKey(CacheKeyBuilder cacheKeyBuilder) {
        cacheKeyBuilder.addInt(originalHeight);
        cacheKeyBuilder.addInt(originalWidth);
        cacheKeyBuilder.addInt(headType);
        cacheKeyBuilder.addKeyable(position);
        cacheKeyBuilder.addMap(maskImageReplacementColors);
        cacheKeyBuilder.addMap(maskImageTemplateColors);
    }
}

/*
 * Carries a text shadow's offset, blur radius, blur style name and colour string as read from
 * JSON, with getters only. generateCacheKey adds the three integers and then the two strings, so
 * every part of the shadow's look goes into the cache key of the object that holds it.
 */
package com.quadarix.bobblesdk.content.stickers.model.stickerPackModel;

import com.google.gson.annotations.SerializedName;
import com.quadarix.bobblesdk.content.stickers.cache.CacheKeyBuilder;
import com.quadarix.bobblesdk.content.stickers.cache.CacheKeyable;

/**
 * The shadow drawn under a sticker's text: offset, blur radius, blur style and colour.
 */
public class Shadow implements CacheKeyable {

    @SerializedName("x")
    private Integer x;
    @SerializedName("y")
    private Integer y;
    @SerializedName("radius")
    private Integer radius;
    @SerializedName("type")
    private String type;
    @SerializedName("color")
    private String color;

    public Integer getX() {
        return x;
    }

    public Integer getY() {
        return y;
    }

    public Integer getRadius() {
        return radius;
    }

    public String getType() {
        return type;
    }

    public String getColor() {
        return color;
    }

    @Override
    public void generateCacheKey(CacheKeyBuilder cacheKeyBuilder) {
        // The order x, y, radius, type, color is part of the key, so reordering these calls
        // changes existing keys.
        cacheKeyBuilder.addInt(x);
        cacheKeyBuilder.addInt(y);
        cacheKeyBuilder.addInt(radius);
        cacheKeyBuilder.addString(type);
        cacheKeyBuilder.addString(color);
    }
}

/*
 * Holds a watermark position that Gson reads from the keys x, y and width, and feeds the three
 * values into a sticker's cache key.
 */
package com.quadarix.bobblesdk.content.stickers.model;

import com.google.gson.annotations.SerializedName;
import com.quadarix.bobblesdk.content.stickers.cache.CacheKeyBuilder;
import com.quadarix.bobblesdk.content.stickers.cache.CacheKeyable;

/**
 * A watermark's place on a sticker, as fractions of the sticker's width and height.
 */
public class Position implements CacheKeyable {

    @SerializedName("x")
    private Float x;
    @SerializedName("y")
    private Float y;
    @SerializedName("width")
    private Float width;

    public Float getX() {
        return x;
    }

    public Float getY() {
        return y;
    }

    public Float getWidth() {
        return width;
    }

    @Override
    public void generateCacheKey(CacheKeyBuilder cacheKeyBuilder) {
        // The values go in as x, y, width in that order; changing the order would give different
        // keys for the same position.
        cacheKeyBuilder.addFloat(x);
        cacheKeyBuilder.addFloat(y);
        cacheKeyBuilder.addFloat(width);
    }
}

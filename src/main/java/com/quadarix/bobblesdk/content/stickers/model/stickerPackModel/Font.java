/*
 * Holds the font of a sticker's text as read from the JSON keys url, size and color, and adds it
 * to a cache key. The order is fixed: url, then size, then colour, so fonts with equal values add
 * the same sequence.
 */
package com.quadarix.bobblesdk.content.stickers.model.stickerPackModel;

import com.google.gson.annotations.SerializedName;
import com.quadarix.bobblesdk.content.stickers.cache.CacheKeyBuilder;
import com.quadarix.bobblesdk.content.stickers.cache.CacheKeyable;

/**
 * The font of a sticker's text: its file url, size in sticker pixels and colour string.
 */
public class Font implements CacheKeyable {

    @SerializedName("url")
    private String url;
    @SerializedName("size")
    private Integer size;
    @SerializedName("color")
    private String color;

    public String getUrl() {
        return url;
    }

    public Integer getSize() {
        return size;
    }

    public String getColor() {
        return color;
    }

    @Override
    public void generateCacheKey(CacheKeyBuilder cacheKeyBuilder) {
        // Changing the order of these three calls changes every key built from a font.
        cacheKeyBuilder.addString(url);
        cacheKeyBuilder.addInt(size);
        cacheKeyBuilder.addString(color);
    }
}

/*
 * Stores where a head or text box sits and its angle, read from the JSON keys x, y, width, height
 * and angle, and adds all five to a cache key. The copy constructor and setters let a caller copy
 * a position and then move or resize the copy without changing the original. Angle has no setter,
 * so a copy always keeps its source's angle.
 */
package com.quadarix.bobblesdk.content.stickers.model.stickerPackModel;

import com.google.gson.annotations.SerializedName;
import com.quadarix.bobblesdk.content.stickers.cache.CacheKeyBuilder;
import com.quadarix.bobblesdk.content.stickers.cache.CacheKeyable;

/**
 * Where a head or text box sits on a sticker, in the sticker's own pixels, and the head's angle
 * in degrees.
 */
public class Position implements CacheKeyable {

    @SerializedName("x")
    private Integer x;
    @SerializedName("y")
    private Integer y;
    @SerializedName("width")
    private Integer width;
    @SerializedName("height")
    private Integer height;
    @SerializedName("angle")
    private Float angle;

    /**
     * Gson can build instances through this constructor; every field starts null.
     */
    public Position() {
    }

    /**
     * A copy of [position]; a null one gives an empty position.
     */
    public Position(Position position) {
        if (position != null) {
            x = position.x;
            y = position.y;
            width = position.width;
            height = position.height;
            angle = position.angle;
        }
    }

    public Integer getX() {
        return x;
    }

    public void setX(Integer x) {
        this.x = x;
    }

    public Integer getY() {
        return y;
    }

    public void setY(Integer y) {
        this.y = y;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Float getAngle() {
        return angle;
    }

    @Override
    public void generateCacheKey(CacheKeyBuilder cacheKeyBuilder) {
        // The order is fixed as x, y, width, height, then angle, so moving a box by one pixel on
        // any axis gives a different key sequence.
        cacheKeyBuilder.addInt(x);
        cacheKeyBuilder.addInt(y);
        cacheKeyBuilder.addInt(width);
        cacheKeyBuilder.addInt(height);
        cacheKeyBuilder.addFloat(angle);
    }
}

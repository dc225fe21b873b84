/*
 * Holds a watermark image URL and its Position, which here is the class from the model package. It
 * exposes x, y and width as floats and adds the URL and then the position to a cache key.
 */
package com.quadarix.bobblesdk.content.stickers.model.stickerPackModel;

import com.quadarix.bobblesdk.content.stickers.cache.CacheKeyBuilder;
import com.quadarix.bobblesdk.content.stickers.cache.CacheKeyable;
import com.quadarix.bobblesdk.content.stickers.model.Position;

public class WatermarkDetails implements CacheKeyable {
    String url;
    Position position;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Position getPosition() {
        return position;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    /**
     * When position is null, getX, getY and getWidth return 0 instead of reading from it.
     */
    public float getX() {
        return position!=null?position.getX().floatValue():0.0F;
    }

    public float getY() {
        return position!=null?position.getY().floatValue():0.0F;
    }

    public float getWidth() {
        return position!=null?position.getWidth().floatValue():0.0F;
    }

    @Override
    public void generateCacheKey(CacheKeyBuilder cacheKeyBuilder) {
        cacheKeyBuilder.addString(url);
        cacheKeyBuilder.addKeyable(position);
    }
}

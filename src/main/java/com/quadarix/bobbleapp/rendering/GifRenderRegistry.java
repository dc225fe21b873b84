package com.quadarix.bobbleapp.rendering;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Which GIFs of the GIF tab are still on screen. A render that finishes for a GIF no longer
 * active is not handed to its view.
 */
public class GifRenderRegistry {

    private static final GifRenderRegistry INSTANCE = new GifRenderRegistry();

    private final ConcurrentHashMap<Long, Boolean> active = new ConcurrentHashMap<>();

    public static GifRenderRegistry getInstance() {
        return INSTANCE;
    }

    public void setActive(long gifId, boolean isActive) {
        if (isActive) {
            active.put(gifId, true);
        } else {
            active.remove(gifId);
        }
    }

    public boolean isActive(long gifId) {
        return active.containsKey(gifId);
    }
}

/*
 * Holds a pack as the store API lists it, with getters only. The id is a primitive long and reads
 * 0 when unset, while the name and icon can be null.
 */
package com.quadarix.bobbleapp.api;

/**
 * An animation pack as the pack store API lists it.
 */
public class BobbleAnimationPackStore {

    private long bobbleAnimationPackId;
    private String bobbleAnimationPackName;
    private String bobbleAnimationPackIconImage;

    public long getBobbleAnimationPackId() {
        return bobbleAnimationPackId;
    }

    public String getBobbleAnimationPackName() {
        return bobbleAnimationPackName;
    }

    public String getBobbleAnimationPackIconImage() {
        return bobbleAnimationPackIconImage;
    }
}

/*
 * Holds an animation record as the API returns it. It has getters and no setters or constructor,
 * so its values can only be read here.
 */
package com.quadarix.bobbleapp.api;

/**
 * An animation of an animation pack, stored as a GifEntity; bobbleAnimationInfo is its JSON description.
 */
public class ApiBobbleAnimation {

    /**
     * The boxed Long can be null when the record carries no id, so getBobbleAnimationId can return
     * null.
     */
    private Long bobbleAnimationId;
    /**
     * The pack is a primitive long, so it reads 0 when the value was never set.
     */
    private long bobbleAnimationPack;
    private String bobbleAnimationName;
    private String bobbleAnimationGender;
    private String bobbleAnimationInfo;
    private String bobbleAnimationShareWatermark;

    public Long getBobbleAnimationId() {
        return bobbleAnimationId;
    }

    public long getBobbleAnimationPack() {
        return bobbleAnimationPack;
    }

    public String getBobbleAnimationName() {
        return bobbleAnimationName;
    }

    public String getBobbleAnimationGender() {
        return bobbleAnimationGender;
    }

    public String getBobbleAnimationInfo() {
        return bobbleAnimationInfo;
    }

    public String getBobbleAnimationShareWatermark() {
        return bobbleAnimationShareWatermark;
    }
}

package com.quadarix.bobbleapp.api;

import java.util.List;

/**
 * The contents of an animation pack as the API gives it: the zip links per screen density, the pack record and the animations, accessories, expressions, wigs and fonts that it brings.
 */
public class BobbleAnimationPackData {

    private String fileUrlHDPI;
    private String fileUrlXHDPI;
    private BobbleAnimationPackStore bobbleAnimationPacks;
    private List<ApiBobbleAnimation> bobbleAnimations;
    private List<ApiAccessory> accessories;
    private List<ApiExpressionV2> expressionsV2;
    private List<ApiWigV2> wigsV2;
    private List<ApiFont> fonts;

    public String getFileUrlHDPI() {
        return fileUrlHDPI;
    }

    public String getFileUrlXHDPI() {
        return fileUrlXHDPI;
    }

    public BobbleAnimationPackStore getBobbleAnimationPacks() {
        return bobbleAnimationPacks;
    }

    public List<ApiBobbleAnimation> getBobbleAnimations() {
        return bobbleAnimations;
    }

    public List<ApiAccessory> getAccessories() {
        return accessories;
    }

    public List<ApiExpressionV2> getExpressionsV2() {
        return expressionsV2;
    }

    public List<ApiWigV2> getWigsV2() {
        return wigsV2;
    }

    public List<ApiFont> getFonts() {
        return fonts;
    }
}

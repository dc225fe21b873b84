package com.quadarix.bobbleapp.model;

/**
 * An entry of the recent-GIFs list kept in the preferences as JSON: the animation id and the text
 * it was shared with. Two entries are equal when they name the same animation.
 */
public class RecentGif {

    private long bobbleAnimationId;
    private String otfText;

    public RecentGif(long bobbleAnimationId, String otfText) {
        this.bobbleAnimationId = bobbleAnimationId;
        this.otfText = otfText;
    }

    public long getBobbleAnimationId() {
        return bobbleAnimationId;
    }

    public String getOtfText() {
        return otfText;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RecentGif && ((RecentGif) o).bobbleAnimationId == bobbleAnimationId;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(bobbleAnimationId);
    }
}

package com.quadarix.bobbleapp.model;

/**
 * A GIF pack the user has viewed, kept in the preferences as JSON so each pack view is logged
 * once. Two entries are equal when they name the same pack.
 */
public class PackSeenModel {

    private long packId;

    public PackSeenModel(long packId) {
        this.packId = packId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PackSeenModel && ((PackSeenModel) o).packId == packId;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(packId);
    }
}

package com.quadarix.bobbleapp.events;

/**
 * Posted on the event bus when an animation pack has been downloaded.
 */
public class PackDownloadEvent {

    private final long packId;

    public PackDownloadEvent(long packId) {
        this.packId = packId;
    }

    public long getPackId() {
        return packId;
    }
}

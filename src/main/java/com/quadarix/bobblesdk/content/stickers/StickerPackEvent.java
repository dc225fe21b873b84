/*
 * Carries a sticker pack's download status on the SDK bus; the detail fragment sends one when a
 * download starts and applies the status of events whose pack id matches its own.
 */
package com.quadarix.bobblesdk.content.stickers;

public class StickerPackEvent {
    public static int STATE_IDLE = 0;
    public static int STATE_DOWNLOADING = 1;
    public static int STATE_DOWNLOADED = 2;
    private boolean enabled = false;
    private boolean paused = false;
    private int packId;
    private int position;
    private int status;

    public StickerPackEvent(boolean enabled, int packId, int status, int position){
        this.enabled = enabled;
        this.packId = packId;
        this.status = status;
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public int getStatus() {
        return status;
    }

    public int getPackId() {
        return packId;
    }
}

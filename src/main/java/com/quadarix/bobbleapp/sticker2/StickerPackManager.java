package com.quadarix.bobbleapp.sticker2;

import java.util.HashMap;
import java.util.Map;

/**
 * Which GIF/sticker packs are marked new (unseen), and whether the pack lists must reload.
 */
public class StickerPackManager {

    private static final StickerPackManager INSTANCE = new StickerPackManager();

    private final Map<Long, Boolean> unseenPacks = new HashMap<>();
    private volatile boolean refreshRequired;

    public static StickerPackManager getInstance() {
        return INSTANCE;
    }

    /**
     * Records whether the pack still shows as new.
     */
    public synchronized void setPackSeen(long packId, boolean isNew) {
        unseenPacks.put(packId, isNew);
    }

    public void setRefreshRequired(boolean refreshRequired) {
        this.refreshRequired = refreshRequired;
    }
}

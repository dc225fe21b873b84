package com.quadarix.bobbleapp.database.repository;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.StickerBackground;
import com.quadarix.bobbleapp.database.StickerBackgroundDao;

import java.util.Date;

public class StickerBackgroundRepository {

    /* Save sticker background in the database */
    public static void saveStickerBackground(StickerBackground stickerBackground) {
        // updatedAt is overwritten on every save, before insertOrReplace runs.
        stickerBackground.setUpdatedAt(new Date());
        getStickerBackgroundDao().insertOrReplace(stickerBackground);
    }

    /* Find sticker background with given id */
    public static StickerBackground findStickerBackgroundById(long id) {
        return getStickerBackgroundDao().load(id);
    }

    /**
     * No null check. Throws if the database session is null.
     */
    public static StickerBackgroundDao getStickerBackgroundDao() {
        return BobbleApp.getInstance().getDatabase().getStickerBackgroundDao();
    }

}

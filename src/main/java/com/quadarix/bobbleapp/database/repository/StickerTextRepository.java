package com.quadarix.bobbleapp.database.repository;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.StickerText;
import com.quadarix.bobbleapp.database.StickerTextDao;

import java.util.Date;

public class StickerTextRepository {

    /* Save sticker text in the database */
    public static void saveStickerText(StickerText stickerText) {
        // updatedAt is overwritten on every save, before insertOrReplace runs.
        stickerText.setUpdatedAt(new Date());
        getStickerTextDao().insertOrReplace(stickerText);
    }

    /* Find sticker text with given id */
    public static StickerText findStickerTextById(long id) {
        return getStickerTextDao().load(id);
    }

    /**
     * No null check. Throws if the database session is null.
     */
    public static StickerTextDao getStickerTextDao() {
        return BobbleApp.getInstance().getDatabase().getStickerTextDao();
    }

}

/*
 * Saves, deletes and looks up stickers through the sticker DAO. saveSticker, getAllStickers and
 * findStickerById call the DAO without any check, so they need an existing database session and
 * throw without one. deleteSticker and findByStickerId check for an app context and catch
 * failures. Lookups go either by primary key or by server id.
 */
package com.quadarix.bobbleapp.database.repository;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.Sticker2;
import com.quadarix.bobbleapp.database.StickerDao;
import com.quadarix.bobbleapp.util.StringUtils2;
import com.quadarix.bobbleapp.util.ShareUtils2;

import java.util.Date;
import java.util.List;

public class StickerRepository {
    private static final String TAG = "u";

    /* Save sticker in the database */
    public static void saveSticker(Sticker2 sticker2) {
        // modifiedAt is overwritten on every save, before insertOrReplace runs.
        sticker2.setModifiedAt(new Date());
        getStickerDao().insertOrReplace(sticker2);
    }

    /**
     * Does nothing when the app context or the sticker is null; a failure is printed as a stack
     * trace rather than logged under TAG.
     */
    public static synchronized void deleteSticker(Sticker2 sticker2) {
        try {
            if (StringUtils2.isNotNull(BobbleApp.getInstance().getAppContext())) {
                if (StringUtils2.isNotNull(sticker2))
                    getStickerDao().delete(sticker2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static List<Sticker2> getAllStickers() {
        return getStickerDao().loadAll();
    }

    /* Find sticker with given id */
    public static Sticker2 findStickerById(long id) {
        return getStickerDao().load(id);
    }

    /**
     * Matches on ServerId, not on the primary key that findStickerById uses. unique returns null
     * when no row matches and throws when several do; that exception is logged and null is
     * returned.
     */
    public static Sticker2 findByStickerId(long sticker2Id) {
        Sticker2 sticker2 = null;
        try {
            if (StringUtils2.isNotNull(BobbleApp.getInstance().getAppContext())) {
                StickerDao stickerDao = getStickerDao();
                if (StringUtils2.isNotNull(stickerDao)) {
                    sticker2 = stickerDao.queryBuilder()
                            .where(StickerDao.Properties.ServerId.eq(sticker2Id)).unique();
                }
            }
        } catch (Exception e) {
            ShareUtils2.logException(TAG ,e);
        }
        return sticker2;
    }

    /**
     * Uses the session without a null check, so this throws NullPointerException if getDatabase
     * returns null.
     */
    public static StickerDao getStickerDao() {
        return BobbleApp.getInstance().getDatabase().getStickerDao();
    }

}

/*
 * Saves, deletes, lists and looks up sticker categories through a DAO taken from the app's
 * DaoSession on each call. When the session is null, writes are skipped, the list comes back empty
 * and lookups return null. Each method fetches the DAO again for the null check and for the actual
 * call.
 */
package com.quadarix.bobbleapp.database.repository;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.DaoSession;
import com.quadarix.bobbleapp.database.StickerCategory;
import com.quadarix.bobbleapp.database.StickerCategoryDao;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class StickerCategoryRepository {

    public static void saveStickerCategory(StickerCategory stickerCategory) {
        if(getStickerCategoryDao()!= null)
            getStickerCategoryDao().insertOrReplace(stickerCategory);
    }

    /**
     * The row is looked up first so delete receives the stored object. Unknown ids are ignored.
     */
    public static void deleteStickerCategory(long id){
        StickerCategory stickerCategory = findStickerCategoryById(id);
        StickerCategoryDao stickerCategoryDao = getStickerCategoryDao();
        if(stickerCategoryDao != null && stickerCategory != null)
            stickerCategoryDao.delete(stickerCategory);
    }

    /**
     * Returns an empty list rather than null when no session exists, so callers can iterate the
     * result directly.
     */
    public static List<StickerCategory> getAllStickerCategories() {
        if(getStickerCategoryDao()!= null)
            return getStickerCategoryDao().loadAll();
        else
            return new ArrayList<>();
    }

    /* Find sticker category with given id */
    public static StickerCategory findStickerCategoryById(long id) {
        // load goes by primary key and gives null when no row has this id.
        if(getStickerCategoryDao()!= null)
            return getStickerCategoryDao().load(id);
        else
            return null;
    }

    /**
     * Only the session is checked here; the app context is not consulted.
     */
    public static StickerCategoryDao getStickerCategoryDao(){
        DaoSession daoSession = BobbleApp.getInstance().getDatabase();
        if(daoSession == null)
            return null;
        return daoSession.getStickerCategoryDao();
    }

}

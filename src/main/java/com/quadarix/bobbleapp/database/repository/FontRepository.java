/*
 * Saves, lists and loads Font2 rows and looks them up by name. getDao returns null when no
 * database session exists.
 */
package com.quadarix.bobbleapp.database.repository;

import android.content.Context;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.DaoSession;
import com.quadarix.bobbleapp.database.Font2;
import com.quadarix.bobbleapp.database.FontDao;

import java.util.Date;
import java.util.List;

public class FontRepository {

    /**
     * Stamps modifiedAt with the current time, then inserts or replaces by key.
     */
    public static void save(Font2 font){
        font.setModifiedAt(new Date());
        FontRepository.getDao().insertOrReplace(font);
    }

    public static List<Font2> findAll(){
        return  FontRepository.getDao().loadAll();
    }

    public static Font2 findById(long id){
        return FontRepository.getDao().load(id);
    }
    /**
     * Returns every font whose Name equals the lookup string exactly, so fonts sharing a name all
     * come back.
     */
    public static List<Font2> findByName(Context context, String fontLookupName) {
        return getDao().queryBuilder().where(FontDao.Properties.Name.eq(fontLookupName)).list();
    }

    public static FontDao getDao() {
        DaoSession daoSession = BobbleApp.getInstance().getDatabase();
        if (daoSession != null)
            return daoSession.getFontDao();
        return null;
    }
}
